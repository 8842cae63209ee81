/*
 * Models a business establishment and decodes it from two flat JSON record shapes whose keys and
 * date formats differ. Each of reads and reads2 combines twenty field readers and passes the
 * result to buildEstablishment, which flattens the nested coordinate pair into x and y. Both share
 * coordinateReads, so the geo-score filter applies to both. Numeric and date fields arrive as
 * strings and are converted inside map, so malformed text throws there instead of producing a
 * JsError.
 */
package fr.belrabex.aqua6bo.models.establishment

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.DateUtils._
import fr.belrabex.aqua6bo.utils.StringUtils
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * When built by reads, banner holds zero to three entries, one per enseigne key present. With
 * either reader, x and y are both None unless a positive geo score was read.
 */
case class Establishment(
  siren: String,
  siret: String,
  nic: String,
  broadcastStatus: Boolean,
  creationDate: Option[DateTime],
  employeeRange: Option[EmployeeRange],
  employeeYear: Option[Int],
  lastTreatment: Option[DateTime],
  isHeadquarters: Option[Boolean],
  periodCount: Option[Int],
  mainAddress: Address,
  secondaryAddress: Address,
  startDate: Option[DateTime],
  administrativeState: Option[AdministrativeState],
  banner: Seq[String],
  usualDenomination: Option[String],
  mainActivity: Option[String],
  mainActivityTradeRegister: Option[String],
  isEmployer: Option[Boolean],
  x: Option[Double],
  y: Option[Double]
)
object Establishment {
  type A6BO_Establishment = Establishment
  private val bannerReads =
    (
      (JsPath \ "enseigne_1").readNullable[String] and
        (JsPath \ "enseigne_2").readNullable[String] and
        (JsPath \ "enseigne_3").readNullable[String]
      ).tupled.map{ case (a,b,c) => Seq(a,b,c).flatten}

  // builds an establishment from the read fields, the last one holding the (x, y) coordinates
  private val buildEstablishment: (String, String, String, Boolean, Option[DateTime], Option[EmployeeRange], Option[Int], Option[DateTime], Option[Boolean], Option[Int], Address, Address, Option[DateTime], Option[AdministrativeState], Seq[String], Option[String], Option[String], Option[String], Option[Boolean], (Option[Double], Option[Double])) => Establishment = {
    // The pattern destructures a 20-element tuple whose last element is itself a pair. For
    // example, a final element of (Some(2.35), Some(48.85)) becomes x = 2.35 and y = 48.85.
    case (siren, siret, nic, broadcastStatus, creationDate, employeeRange, employeeYear, lastTreatment, isHeadquarters, periodCount, mainAddress, secondaryAddress, startDate, administrativeState, banner, usualDenomination, mainActivity, mainActivityTradeRegister, isEmployer, (x, y)) =>
      // x comes from longitude and y from latitude, so swapping the reader order in
      // coordinateReads would swap them here.
      Establishment(siren, siret, nic, broadcastStatus, creationDate, employeeRange, employeeYear, lastTreatment, isHeadquarters, periodCount, mainAddress, secondaryAddress, startDate, administrativeState, banner, usualDenomination, mainActivity, mainActivityTradeRegister, isEmployer, x, y)
  }

  // coordinates are kept only when the geo score is positive
  private val coordinateReads:Reads[(Option[Double], Option[Double])] =
    (
      (JsPath \ "geo_score").readNullable[String] and
        (JsPath \ "longitude").readNullable[String].map(_.map(_.toDouble)) and
        (JsPath \ "latitude").readNullable[String].map(_.map(_.toDouble))
      ).tupled.map {
      case (Some(value), x, y) if value.toDouble > 0 => (x, y)
      case _ => (None, None)
    }

  /**
   * The main address is read with an empty key suffix and the secondary one with "_2"; the
   * broadcast status is true only when statut_diffusion starts with 'O'.
   */
  val reads: Reads[Establishment] = (
    (JsPath \ "siren").read[String] and
      (JsPath \ "siret").read[String] and
      (JsPath \ "nic").read[String] and
      (JsPath \ "statut_diffusion").read[String].map(_.charAt(0) == 'O') and
      (JsPath \ "date_creation").readNullable[String].map(_.map(dashDateFormatter.parseDateTime)) and
      (JsPath \ "tranche_effectifs").readNullable[EmployeeRange] and
      (JsPath \ "annee_effectifs").readNullable[String].map(_.map(_.toInt)) and
      (JsPath \ "date_dernier_traitement").readNullable[String].map(_.map(fullDateFormatter.parseDateTime)) and
      (JsPath \ "etablissement_siege").readNullable[String].map(_.map(StringUtils.StringUtils(_).toBool)) and
      (JsPath \ "nombre_periodes").readNullable[String].map(_.map(_.toInt)) and
      Address.reads("") and
      Address.reads("_2") and
      (JsPath \ "date_debut").readNullable[String].map(_.map(dashDateFormatter.parseDateTime)) and
      (JsPath \ "etat_administratif").readNullable[AdministrativeState] and
      bannerReads and
      (JsPath \ "denomination_usuelle").readNullable[String] and
      (JsPath \ "activite_principale").readNullable[String] and
      (JsPath \ "activite_principale_registre_metiers").readNullable[String] and
      (JsPath \ "caractere_employeur").readNullable[String].map(_.map(_.charAt(0) == 'O')) and
      coordinateReads
    )(buildEstablishment)

  /**
   * Reads a second record shape in which several fields have no source and are filled with
   * constants: broadcast status true, periodCount None, an all-None secondary address, state
   * ACTIVE and isEmployer None. is_siege is true only for exactly "1", the single enseigne gives a
   * one-element or empty banner, and usualDenomination is taken from l1_normalisee.
   */
  val reads2: Reads[Establishment] = (
    (JsPath \ "siren").read[String] and
      (JsPath \ "siret").read[String] and
      (JsPath \ "nic").read[String] and
      Reads(_ => JsSuccess(true)) and
      (JsPath \ "date_creation").readNullable[String].map(_.map(smallDateFormatter.parseDateTime)) and
      (JsPath \ "tranche_effectif_salarie").readNullable[EmployeeRange] and
      (JsPath \ "date_validite_effectif_salarie").readNullable[String].map(_.map(_.toInt)) and
      (JsPath \ "date_mise_a_jour").readNullable[String].map(_.map(fullDateFormatter.parseDateTime)) and
      (JsPath \ "is_siege").readNullable[String].map(_.map(_ == "1")) and
      Reads(_ => JsSuccess(None)) and
      Address.reads2 and
      Reads(_ => JsSuccess(Address(None, None, None, None, None, None, None, None, None, None, None, None, None, None))) and
      (JsPath \ "date_debut_activite").readNullable[String].map(_.map(smallDateFormatter.parseDateTime)) and
      Reads(_ => JsSuccess(Some(AdministrativeState.ACTIVE))) and
      (JsPath \ "enseigne").readNullable[String].map(_.map(Seq(_)).getOrElse(Seq.empty)) and
      (JsPath \ "l1_normalisee").readNullable[String] and
      (JsPath \ "activite_principale").readNullable[String] and
      (JsPath \ "activite_principale_registre_metier").readNullable[String] and
      Reads(_ => JsSuccess(None)) and
      coordinateReads
    )(buildEstablishment)

  /**
   * Only this value is implicit, so implicit lookup uses the case-class field names such as
   * mainAddress, x and y for both writing and reading. Source records must therefore be decoded by
   * passing reads or reads2 explicitly.
   */
  implicit val format: OFormat[Establishment] = Jsonx.formatCaseClass[Establishment]
}
