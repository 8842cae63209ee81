/*
 * Models a piezometer station and decodes it from an upstream JSON payload with snake_case French
 * keys, while a separate format uses the case class field names as keys. The read parses the dates
 * with a dash-pattern formatter, converts the station altitude from a string to a Double and turns
 * absent code lists into empty sequences.
 */
package fr.belrabex.aqua6bo.models.piezometry

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.DateUtils
import fr.belrabex.aqua6bo.models.utils.DateUtils._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._

/**
 * After read, the four sequence fields are empty rather than missing when the payload omits their
 * keys.
 */
case class Piezometer(code: String, urn: String, beginDate: Option[DateTime], endDate: Option[DateTime], cityCode: String,
                      x: Double, y: Double, bdlisaCodes: Seq[String], bdlisaURNs: Seq[String], bssId: String, altitude: Double,
                      investigationDepth: Option[Double], departmentCode: String, peLabel: Option[String],
                      waterMassCodes: Seq[String], waterMassURNs: Seq[String])

object Piezometer {
  type A6BO_Piezometer = Piezometer

  val read: Reads[Piezometer] = (
    (JsPath \ "code_bss").read[String] and
      (JsPath \ "urn_bss").read[String] and
      (JsPath \ "date_debut_mesure").readNullable[String].map(_.map(DateUtils.dashDateFormatter.parseDateTime)) and
      (JsPath \ "date_fin_mesure").readNullable[String].map(_.map(DateUtils.dashDateFormatter.parseDateTime)) and
      (JsPath \ "code_commune_insee").read[String] and
      (JsPath \ "x").read[Double] and
      (JsPath \ "y").read[Double] and
      (JsPath \ "codes_bdlisa").readNullable[Seq[String]].map(_.getOrElse(Seq.empty)) and
      (JsPath \ "urns_bdlisa").readNullable[Seq[String]].map(_.getOrElse(Seq.empty)) and
      (JsPath \ "bss_id").read[String] and
      (JsPath \ "altitude_station").read[String].map(_.toDouble) and
      (JsPath \ "profondeur_investigation").readNullable[Double] and
      (JsPath \ "code_departement").read[String] and
      (JsPath \ "libelle_pe").readNullable[String] and
      (JsPath \ "codes_masse_eau_edl").readNullable[Seq[String]].map(_.getOrElse(Seq.empty)) and
      (JsPath \ "urns_masse_eau_edl").readNullable[Seq[String]].map(_.getOrElse(Seq.empty))
    )(Piezometer.apply _)

  /**
   * Keys follow the case class field names, so this cannot read the upstream payload; use read for
   * that.
   */
  implicit val format: OFormat[Piezometer] = Jsonx.formatCaseClass[Piezometer]

}
