/*
 * Defines the employee range as one of sixteen singleton two-character codes, written to JSON as
 * the plain code and read back through fromString.
 */
package fr.belrabex.aqua6bo.models.establishment

import play.api.libs.json._

sealed case class EmployeeRange(value: String)

object EmployeeRange {

  implicit val format: Format[EmployeeRange] = new Format[EmployeeRange] {
    def writes(range: EmployeeRange): JsValue = {
      JsString(range.value)
    }
    // An unrecognised string fails with its code in the message, while a number, null or object
    // fails as not a string.
    def reads(json: JsValue): JsResult[EmployeeRange] = json match {
      case JsString(value) => fromString(value) match {
        case Some(range) => JsSuccess(range)
        case None => JsError("EmployeeRange unknown value : " + value)
      }
      case _ => JsError("EmployeeRange is not a string")
    }
  }

  /**
   * The codes are all distinct, so a string matches at most one case: "21" gives Some(_21), and
   * "13" gives None.
   */
  def fromString(value: String): Option[EmployeeRange] = value match {
    case NN.value => Some(NN)
    case _00.value => Some(_00)
    case _01.value => Some(_01)
    case _02.value => Some(_02)
    case _03.value => Some(_03)
    case _11.value => Some(_11)
    case _12.value => Some(_12)
    case _21.value => Some(_21)
    case _22.value => Some(_22)
    case _31.value => Some(_31)
    case _32.value => Some(_32)
    case _41.value => Some(_41)
    case _42.value => Some(_42)
    case _51.value => Some(_51)
    case _52.value => Some(_52)
    case _53.value => Some(_53)
    case _ => None
  }

  /**
   * Digit-led names take a leading underscore. Adding a range needs both a new object and a new
   * case in fromString, or reads rejects it.
   */
  object NN extends EmployeeRange("NN")
  object _00 extends EmployeeRange("00")
  object _01 extends EmployeeRange("01")
  object _02 extends EmployeeRange("02")
  object _03 extends EmployeeRange("03")
  object _11 extends EmployeeRange("11")
  object _12 extends EmployeeRange("12")
  object _21 extends EmployeeRange("21")
  object _22 extends EmployeeRange("22")
  object _31 extends EmployeeRange("31")
  object _32 extends EmployeeRange("32")
  object _41 extends EmployeeRange("41")
  object _42 extends EmployeeRange("42")
  object _51 extends EmployeeRange("51")
  object _52 extends EmployeeRange("52")
  object _53 extends EmployeeRange("53")

}
