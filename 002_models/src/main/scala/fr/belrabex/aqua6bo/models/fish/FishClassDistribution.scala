/*
 * A class label with its count, readable and writable as Play JSON.
 */
package fr.belrabex.aqua6bo.models.fish

import ai.x.play.json.Jsonx
import play.api.libs.json.OFormat

/**
 * Backticks let the keyword `class` serve as the field and JSON key name.
 */
case class FishClassDistribution(`class`: String, number: Int)

object FishClassDistribution {
  implicit val format: OFormat[FishClassDistribution] = Jsonx.formatCaseClass[FishClassDistribution]
}
