/*
 * Models a watershed, or hydrographic sector, with a code, optional name and region, and a GeoJSON
 * outline; it is written to JSON through a derived format and built from GeoJSON features by an
 * implicit conversion.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.Utils._
import play.api.libs.json.OFormat
import play.extras.geojson._

case class Watershed2(code: String, name: Option[String], regionCode: Option[String],
                      outline: Geometry[LngLat]) extends WatershedWithOutline

object Watershed2 {
  type A6BO_Watershed2 = Watershed2
  implicit val format: OFormat[Watershed2] = Jsonx.formatCaseClass[Watershed2]

  /**
   * Because it is implicit, a Feature[LngLat] is converted without a call wherever a Watershed2 is
   * expected.
   */
  implicit def fromFeature(feature: Feature[LngLat]): Watershed2 = {
    // Throws when properties are absent or lack CdSecteurHydro; only name and
    // region may be missing.
    val properties = feature.properties.get.value
    // An absent LbSecteurHydro or CdRegionHydro key gives None, and the feature geometry becomes
    // the outline unchanged.
    Watershed2(properties("CdSecteurHydro").as[String],
      properties.get("LbSecteurHydro").flatMap(_.as[String].asOpt),
      properties.get("CdRegionHydro").flatMap(_.as[String].asOpt),
      feature.geometry
    )
  }
  
  /**
   * These aliases are only other names for Watershed2, so values pass between them with no
   * conversion.
   */
  type HydrographicSector = Watershed2
  type A6BO_HydrographicSector = A6BO_Watershed2

}
