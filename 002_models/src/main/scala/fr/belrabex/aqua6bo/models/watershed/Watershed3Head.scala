/*
 * Watershed record with a required code and optional name and sector code, serialised to JSON by a
 * derived format or built implicitly from a raw map.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.Utils._
import play.api.libs.json.OFormat

case class Watershed3Head(code: String, name: Option[String], sectorCode: Option[String]) extends Watershed

object Watershed3Head {
  implicit val format: OFormat[Watershed3Head] = Jsonx.formatCaseClass[Watershed3Head]

  /**
   * A missing or non-string code throws, and optional keys, when present, must also hold strings.
   */
  implicit def fromMap(values: Map[String, Object]) : Watershed3Head = {
    Watershed3Head(
      code= values("CdSousSecteurHydro").asInstanceOf[String],
      name= values.get("LbSousSecteurHydro").flatMap(_.asInstanceOf[String].asOpt),
      sectorCode = values.get("CdSecteurHydro").flatMap(_.asInstanceOf[String].asOpt)
    )
  }
}
