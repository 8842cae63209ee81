package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.Utils._
import play.extras.geojson.{Feature, Geometry, LngLat}

/**
  * A hydrographic sub-sector with its outline.
  * @param code sub-sector code
  * @param name sub-sector name
  * @param sectorCode code of the hydrographic sector
  * @param outline outline of the sub-sector
  */
case class Watershed3 (
  code: String,
  name: Option[String],
  sectorCode: Option[String],
  outline: Geometry[LngLat]) extends WatershedWithOutline

object Watershed3 {
  type A6BO_Watershed3 = Watershed3
  type HydrographicSubSector= Watershed3
  type A6BO_HydrographicSubSector = Watershed3

  implicit val format = Jsonx.formatCaseClass[Watershed3]

  /**
   * Being implicit, a Feature converts to a Watershed3 wherever one is expected.
   */
  implicit def fromFeature(feature: Feature[LngLat]): Watershed3 = {
    // Throws if the feature has no properties.
    val properties = feature.properties.get.value

    // The sub-sector code is required, so a missing key throws; the name and sector code are read
    // only when present.
    Watershed3(
      properties("CdSousSecteurHydro").as[String],
      properties.get("LbSousSecteurHydro").flatMap(_.as[String].asOpt),
      properties.get("CdSecteurHydro").flatMap(_.as[String].asOpt),
      feature.geometry
    )
  }
}
