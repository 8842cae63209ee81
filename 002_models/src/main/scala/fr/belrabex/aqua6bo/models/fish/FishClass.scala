/*
 * Defines an immutable fish class record (two strings and an int) that can be read from and
 * written to JSON.
 */
package fr.belrabex.aqua6bo.models.fish

import ai.x.play.json.Jsonx

case class FishClass(code: String, short: String, value: Int)
object FishClass {
  /**
   * Implicit Jsonx-derived Play JSON Format that reads and writes FishClass.
   */
  implicit val format = Jsonx.formatCaseClass[FishClass]
}
