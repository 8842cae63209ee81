/*
 * Case class holding a hydrographic region's code and name, with a Play JSON OFormat that Jsonx
 * derives from its fields.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import play.api.libs.json.OFormat

/**
 * A hydrographic region without its outline.
 */
case class Watershed1Head(code: String, name: String) extends Watershed

object Watershed1Head {
  implicit val format: OFormat[Watershed1Head] = Jsonx.formatCaseClass[Watershed1Head]
}
