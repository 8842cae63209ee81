/*
 * A region's code, name and GeoJSON outline, with its JSON format.
 */
package fr.belrabex.aqua6bo.models.region

import ai.x.play.json.Jsonx
import play.extras.geojson.{Geometry, LngLat}
import play.api.libs.json._

case class Region(code: String, name: String, outline: Geometry[LngLat])

object Region {
  type A6BO_Region = Region

  /**
   * The derived format maps the fields to JSON keys code, name and outline.
   */
  implicit val format = Jsonx.formatCaseClass[Region]
}
