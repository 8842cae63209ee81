/*
 * Case class holding a basin's code and name, with a Play JSON OFormat that Jsonx derives from its
 * fields.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import play.api.libs.json.OFormat

/**
 * A hydrographic basin without its outline.
 */
case class Watershed0Head(code: String, name: String) extends Watershed

object Watershed0Head {
  implicit val format: OFormat[Watershed0Head] = Jsonx.formatCaseClass[Watershed0Head]
}
