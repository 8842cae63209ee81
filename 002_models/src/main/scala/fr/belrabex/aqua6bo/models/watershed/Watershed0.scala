/*
 * Models a watershed by code, name and outline geometry, with a JSON format and an implicit
 * conversion that builds it from a GeoJSON feature's properties and geometry.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import play.api.libs.json.OFormat
import play.extras.geojson.{Geometry, LngLat, Feature => GeoJsonFeature}

case class Watershed0(code: String, name: String, outline: Geometry[LngLat])
  extends WatershedWithOutline

object Watershed0 {
  type A6BO_Watershed0 = Watershed0
  type HydrographicBasin = Watershed0
  type A6BO_Watershed = Watershed0
  type A6BO_HydrographicBasin = Watershed0

  implicit val format: OFormat[Watershed0] = Jsonx.formatCaseClass[Watershed0]

  /**
   * Throws if the feature has no properties, either key is missing, or its value is not a JSON
   * string; the geometry is kept as is.
   */
  implicit def fromFeature(feature: GeoJsonFeature[LngLat]): Watershed0 =
    Watershed0(
      feature.properties.get.value("CdBH").as[String],
      feature.properties.get.value("LbBH").as[String],
      feature.geometry
    )
}
