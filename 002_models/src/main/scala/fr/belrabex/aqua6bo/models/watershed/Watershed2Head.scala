/*
 * Models a watershed sector with a code and an optional name and region code, which can be read
 * from JSON or converted implicitly from a map of raw values.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.Utils._
import play.api.libs.json._

case class Watershed2Head(code: String,
                           name: Option[String],
                           regionCode: Option[String]) extends Watershed

object Watershed2Head {
  implicit val format = Jsonx.formatCaseClass[Watershed2Head]

  /**
   * A missing code key throws, while absent name or region keys give None.
   */
  implicit def fromMap(values: Map[String, Object]) : Watershed2Head = {
    Watershed2Head(
      values("CdSecteurHydro").asInstanceOf[String],
      values.get("LbSecteurHydro").flatMap(_.asInstanceOf[String].asOpt),
      values.get("CdRegionHydro").flatMap(_.asInstanceOf[String].asOpt)
    )
  }
}
