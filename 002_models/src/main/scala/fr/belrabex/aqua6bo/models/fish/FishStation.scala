/*
 * A fish station with a code, x/y coordinates and optional details, convertible to and from JSON.
 */
package fr.belrabex.aqua6bo.models.fish

import ai.x.play.json.Jsonx

case class FishStation(code :String,
                       x: Double,
                       y: Double,
                       localisation: Option[String] = None,
                       watercourseCode: Option[String] = None,
                       operationCount: Option[Int] = None)
object FishStation {
  /**
   * Implicit Play JSON Format, derived from the case class fields, used wherever a FishStation is
   * read or written.
   */
  implicit val format = Jsonx.formatCaseClass[FishStation]
}
