/*
 * Models a family as a wrapped string with five fixed instances, and converts it to and from a
 * bare JSON string through an implicit Play Format. Writing emits the wrapped value, and reading
 * accepts only the five known labels.
 */
package fr.belrabex.aqua6bo.models.icpe

import play.api.libs.json._

sealed case class Family(value: String)

object Family {
  implicit val format = new Format[Family] {
    def writes(family: Family): JsValue = JsString(family.value)

    def reads(json: JsValue): JsResult[Family] = json match {
      case JsString(s) => s match {
        case "Industries" => JsSuccess(INDUSTRY)
        case "Volailles" => JsSuccess(POULTRY)
        case "Porcs" => JsSuccess(PIGS)
        case "Bovins" => JsSuccess(CATTLE)
        case "Carrières" => JsSuccess(QUARRIES)
        // Matching is exact and case-sensitive, so "industries" in lower case ends up here as a
        // JsError.
        case str => JsError(s"Family unknown value : $str")
      }
      case _ => JsError("Family is not a string")
    }
  }

  object INDUSTRY extends Family("Industries")
  object POULTRY extends Family("Volailles")
  object PIGS extends Family("Porcs")
  object CATTLE extends Family("Bovins")
  object QUARRIES extends Family("Carrières")
}
