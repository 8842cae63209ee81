package fr.belrabex.aqua6bo.models.department

import ai.x.play.json.Jsonx
import play.extras.geojson.{Geometry, LngLat}

case class Department(code: String, name: String, regionCode: String, outline: Geometry[LngLat]) {
  // Overseas departments have codes of three or more characters
  def isDOM: Boolean = code.length >= 3
}

object Department {
  /**
   * Field names become JSON keys, so renaming a field changes the JSON format.
   */
  implicit val format = Jsonx.formatCaseClass[Department]
  type A6BO_Department = Department
}
