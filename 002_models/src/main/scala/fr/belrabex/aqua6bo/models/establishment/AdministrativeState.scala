/*
 * Defines the administrative state as one of a fixed set of singleton string codes and exchanges
 * it with Play JSON as a bare string. Reads accepts only codes that fromString recognises.
 */
package fr.belrabex.aqua6bo.models.establishment

import play.api.libs.json._

sealed case class AdministrativeState(value: String)

object AdministrativeState {

  implicit val format: Format[AdministrativeState] = new Format[AdministrativeState] {
    def writes(state: AdministrativeState): JsValue = {
      JsString(state.value)
    }
    def reads(json: JsValue): JsResult[AdministrativeState] = json match {
      case JsString(value) => fromString(value) match {
        case Some(state) => JsSuccess(state)
        case None => JsError("AdministrativeState unknown value : " + value)
      }
      case _ => JsError("AdministrativeState is not a string")
    }
  }

  /**
   * Each case compares against a constant's stored value, so an unrecognised code gives None
   * rather than throwing.
   */
  def fromString(value: String): Option[AdministrativeState] = value match {
    case ACTIVE.value => Some(ACTIVE)
    case CLOSE.value => Some(CLOSE)
    case _ => None
  }

  object ACTIVE extends AdministrativeState("A")
  object CLOSE extends AdministrativeState("F")

}
