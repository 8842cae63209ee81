/*
 * Wraps a regime code with three fixed instances, read from and written to a bare JSON string by
 * an implicit Play Format that accepts only those codes.
 */
package fr.belrabex.aqua6bo.models.icpe

import play.api.libs.json._

sealed case class Regime(value: String)

object Regime {
  implicit val format = new Format[Regime] {
    def writes(regime: Regime): JsValue = JsString(regime.value)

    def reads(json: JsValue): JsResult[Regime] = json match {
      case JsString(s) => s match {
        case "E" => JsSuccess(REGISTER)
        case "A" => JsSuccess(AUTHORIZATION)
        case "NC" => JsSuccess(UNKNOWN)
        case str => JsError(s"Regime unknown value : $str")
      }
      // Numbers, objects and null fail here, before any code lookup.
      case _ => JsError("Regime is not a string")
    }
  }

  object REGISTER extends Regime("E")
  object AUTHORIZATION extends Regime("A")
  object UNKNOWN extends Regime("NC")
}
