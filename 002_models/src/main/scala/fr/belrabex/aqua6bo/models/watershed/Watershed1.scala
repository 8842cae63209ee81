/*
 * Models a watershed as a code, name and outline geometry, with a JSON format and an implicit
 * conversion from a GeoJSON feature.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import play.api.libs.json._
import play.extras.geojson.{Feature, Geometry, LngLat}

case class Watershed1(code: String, name: String, outline: Geometry[LngLat]) extends WatershedWithOutline

object Watershed1 {
  type A6BO_Watershed1 = Watershed1
  type HydrographicRegion = Watershed1
  type A6BO_HydrographicRegion = Watershed1

  implicit val format: OFormat[Watershed1] = Jsonx.formatCaseClass[Watershed1]

  implicit def fromFeature(feature: Feature[LngLat]): Watershed1 = {
    // Throws if the feature has no properties, or if either region property is missing or not a
    // string.
    val properties = feature.properties.get.value
    new Watershed1(
      properties("CdRegionHydro").as[String],
      properties("LbRegionHydro").as[String],
      feature.geometry
    )
  }
}
