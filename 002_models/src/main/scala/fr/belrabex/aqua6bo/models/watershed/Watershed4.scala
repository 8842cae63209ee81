/*
 * Models a hydrographic area with its outline, reads and writes it as JSON through a derived
 * format, and builds one from a GeoJSON feature. Because the feature conversion is implicit, a
 * Feature[LngLat] can be passed wherever a Watershed4 is expected.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.Utils._
import fr.belrabex.aqua6bo.utils.JsonUtils._
import play.api.libs.json.OFormat
import play.extras.geojson.{Feature, Geometry, LngLat}
import scala.language.implicitConversions

case class Watershed4(
   code: String,
   name: Option[String],
   subSectorCode: Option[String],
   mainHydroEntity: Option[String],
   outFallPK: Option[Double],
   hydroNode: Option[Double],
   outline: Geometry[LngLat]
) extends WatershedWithOutline

object Watershed4 {
  type HydrographicArea = Watershed4
  type A6BO_HydrographicArea = Watershed4
  type A6BO_Watershed4 = Watershed4

  /**
   * Derived from the case class fields, so renaming a field changes the JSON keys.
   */
  implicit val format: OFormat[Watershed4] = Jsonx.formatCaseClass[Watershed4]
  implicit def fromFeature(feature: Feature[LngLat]): Watershed4 = {
    // Throws if the feature has no properties; there is no fallback.
    val properties = feature.properties.get.value
    // Only CdZoneHydro is required, since the map lookup throws when it is absent. The other
    // properties become None when their key is missing.
    Watershed4(
      properties("CdZoneHydro").as[String],
      properties.get("LbZoneHydro").flatMap(_.as[String].asOpt),
      properties.get("CdSousSecteurHydro").flatMap(_.as[String].asOpt),
      properties.get("CdEntiteHydrographique").flatMap(_.as[String].asOpt),
      properties.get("PkExutoire").flatMap(_.asDoubleOpt),
      properties.get("IDNoeudHydrographique").flatMap(_.asDoubleOpt),
      feature.geometry
    )
  }
}
