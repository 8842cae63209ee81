/*
 * Holds one fish observation for an operation, station and species, with optional measures and
 * size-class distribution, converted to and from JSON by the companion's implicit format.
 */
package fr.belrabex.aqua6bo.models.fish

import java.time.ZonedDateTime

import ai.x.play.json.Jsonx
import play.api.libs.json.OFormat

case class FishObservation(numOperation: Int,
                           date: ZonedDateTime,
                           stationCode: String,
                           speciesCode: String,
                           number: Option[Int] = None,
                           weight: Option[Int] = None,
                           density: Option[Double] = None,
                           surface: Option[Double] = None,
                           classes: Option[Seq[FishClassDistribution]] = None)

object FishObservation {
  /**
   * The Jsonx macro needs implicit formats for ZonedDateTime and FishClassDistribution in scope
   * here.
   */
  implicit val format: OFormat[FishObservation] = Jsonx.formatCaseClass[FishObservation]
}
