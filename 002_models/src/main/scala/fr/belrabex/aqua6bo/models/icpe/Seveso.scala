/*
 * Wraps a Seveso code with three fixed instances, written as a bare JSON string. Codes are parsed
 * by reads from JSON, with JsError for other input, or by toSeveso from plain strings.
 */
package fr.belrabex.aqua6bo.models.icpe

import play.api.libs.json._

sealed case class Seveso(value: String)

object Seveso {
  implicit val format = new Format[Seveso] {
    def writes(seveso: Seveso): JsValue = JsString(seveso.value)

    def reads(json: JsValue): JsResult[Seveso] = json match {
      case JsString(s) => s match {
        case "NS" => JsSuccess(NO_SEVESO)
        case "SB" => JsSuccess(LOW)
        case "SH" => JsSuccess(HIGH)
        case str => JsError(s"Seveso unknown value : $str")
      }
      case _ => JsError("Seveso is not a string")
    }
  }

  object NO_SEVESO extends Seveso("NS")
  object LOW extends Seveso("SB")
  object HIGH extends Seveso("SH")

  /**
   * This has no default case, so any code other than the three throws a MatchError.
   */
  def toSeveso(str: String): Seveso = {
    str match {
      case "NS" => Seveso.NO_SEVESO
      case "SB" => Seveso.LOW
      case "SH" => Seveso.HIGH
    }
  }
}
