/*
 * Turns a GeoJSON point feature, plus an optional map of extra details, into an ICPE record, and
 * provides its JSON format. fromFeature reads the required feature properties, takes coordinates
 * from the Point geometry and fills the last nine fields from the details map only when it is
 * given. A missing property key or a non-point geometry makes the call throw.
 */
package fr.belrabex.aqua6bo.models.icpe

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.DateUtils._
import fr.belrabex.aqua6bo.models.utils.Utils._
import org.joda.time.DateTime
import play.extras.geojson.{Feature, LngLat, Point}
import scala.collection.JavaConverters._

case class ICPE(
  code:             String,
  name:             String,
  x:                Double,
  y:                Double,
  departmentCode:   String,
  cityCode:         String,
  postalCode:       String,
  naf:              Option[String],
  siret:            Option[String],
  regime:           Regime,
  ippc:             Boolean,
  seveso:           Option[Seveso],
  family:           Family,
  url:              String,
  rayon:            Option[Int],
  accuracy:         Option[Int],
  address:          Option[String],
  basol:            Option[Boolean],
  inspectionDate:   Option[DateTime],
  details:          Option[Seq[Detail]],
  documents:        Option[Seq[Document]],
  etat_activite:    Option[String],
  ied_mtd:          Option[String],
  irep:             Option[Boolean],
  nationalPriority: Option[String]
)

object ICPE {
  type A6BO_ICPE = ICPE
  /**
   * Jsonx derives the JSON format for all 25 fields of the case class.
   */
  implicit val format = Jsonx.formatCaseClass[ICPE]

  /**
   * Only Point geometries are accepted; any other geometry throws IllegalArgumentException.
   */
  private def points(geometry: play.extras.geojson.Geometry[LngLat]) = geometry match {
    case point: Point[LngLat] => point.coordinates
    case _                    => throw new IllegalArgumentException
  }

  /**
   * Converts the Java list stored under key into Scala maps; a missing key throws
   * NoSuchElementException.
   */
  private def parseArray(values: Map[String, Object], key: String): Seq[Map[String, Object]] = {
    values(key).asInstanceOf[java.util.List[java.util.LinkedHashMap[String, Object]]].asScala.map { (o) => o.asScala.toMap }
  }

  def fromFeature(feature: Feature[LngLat], details: Option[Map[String, Object]]): ICPE = {
    val properties = feature.properties.get.value
    val coords     = points(feature.geometry)

    // x holds longitude and y latitude; ippc is true only when the property equals 1.
    ICPE(
      properties("code_s3ic").as[String],
      properties("nom_ets").as[String],
      coords.lng.toDouble,
      coords.lat.toDouble,
      properties("num_dep").as[String],
      properties("cd_insee").as[String],
      properties("cd_postal").as[String],
      properties("code_naf").as[String].asOpt,
      properties("num_siret").as[String].asOpt,
      properties("regime").as[Regime],
      properties("ippc").as[Int] == 1,
      properties("seveso").as[String].asOpt.map(Seveso.toSeveso),
      properties("famille_ic").as[Family],
      properties("url_fiche").as[String],
      properties.get("rayon").flatMap(_.asOpt[Int]),
      properties("precis_loc").asOpt[Int],
      details.map(_("adresse").asInstanceOf[String]),
      details.map(_("basol").asInstanceOf[Boolean]),
      details.flatMap(_("date_inspection").asInstanceOf[String].asOpt).flatMap {
        // A date of "-" means no inspection, so it maps to None instead of being parsed.
        case "-" => None
        case x   => Some(dashDateFormatter.parseDateTime(x))
      },
      details.map(parseArray(_, "details").map(Detail.fromMap)),
      details.map(parseArray(_, "documents").map(Document.fromMap)),
      details.map(_("etat_activite").asInstanceOf[String]),
      details.map(_("ied_mtd").asInstanceOf[String]),
      details.map(_("irep").asInstanceOf[Boolean]),
      details.map(_("priorite_nationale").asInstanceOf[String])
    )
  }
}
