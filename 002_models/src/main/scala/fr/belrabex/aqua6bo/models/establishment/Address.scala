/*
 * Models a postal address whose parts are all optional strings and supplies its JSON handling. The
 * companion offers three decoders: a Jsonx format keyed by the Scala field names, `reads` for
 * French snake_case keys that may carry a suffix, and `reads2` for unsuffixed keys that builds the
 * city code from two fields. It also holds a table from lane-type codes to labels. Both
 * hand-written readers feed `Address.apply` by position, so they depend on the field order.
 */
package fr.belrabex.aqua6bo.models.establishment

import ai.x.play.json.Jsonx
import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * Every field is a String option, so the compiler cannot catch a swap. Reordering these parameters
 * would silently misassign values in `reads` and `reads2`.
 */
case class Address(additionalAddress: Option[String],
                   laneNumber: Option[String],
                   repeatIndex: Option[String],
                   laneType: Option[String],
                   laneLabel: Option[String],
                   postalCode: Option[String],
                   cityName: Option[String],
                   specialDistribution: Option[String],
                   cityCode: Option[String],
                   cedexCode: Option[String],
                   cedexLabel: Option[String],
                   foreignCityName: Option[String],
                   foreignCountryCode: Option[String],
                   foreignCountryLabel: Option[String]) {
  override def toString: String = {
    // Absent parts become empty strings but their separators stay, so sparse addresses carry extra
    // spaces. For example, 12, B, RUE, "de la Paix", 75002, Paris with nothing else gives "12B RUE
    // de la Paix, 75002 Paris" followed by four spaces. The lane type prints as stored, not
    // through LANE_TYPE_MAP, and the city code and foreign fields are left out.
    s"${laneNumber.getOrElse("")}${repeatIndex.getOrElse("")} ${laneType.getOrElse("")} ${laneLabel.getOrElse("")}, ${postalCode.getOrElse("")} ${cityName.getOrElse("")} ${specialDistribution.getOrElse("")} ${cedexCode.getOrElse("")} ${cedexLabel.getOrElse("")} ${additionalAddress.getOrElse("")}"
  }
}

object Address {
  type A6BO_Address = Address

  /**
   * JSON keys here are the camelCase field names, so this format cannot read the snake_case
   * documents that `reads` and `reads2` expect.
   */
  implicit val format = Jsonx.formatCaseClass[Address]

  /**
   * The suffix is appended to every key, so "_2" reads "code_postal_2" and so on. A missing or
   * null key gives None, while a present non-string value makes the whole read fail.
   */
  def reads(suffix: String) = (
    (JsPath \ ("complement_adresse" + suffix)).readNullable[String] and
      (JsPath \ ("numero_voie" + suffix)).readNullable[String] and
      (JsPath \ ("indice_repetition" + suffix)).readNullable[String] and
      (JsPath \ ("type_voie" + suffix)).readNullable[String] and
      (JsPath \ ("libelle_voie" + suffix)).readNullable[String] and
      (JsPath \ ("code_postal" + suffix)).readNullable[String] and
      (JsPath \ ("libelle_commune" + suffix)).readNullable[String] and
      (JsPath \ ("distribution_speciale" + suffix)).readNullable[String] and
      (JsPath \ ("code_commune" + suffix)).readNullable[String] and
      (JsPath \ ("code_cedex" + suffix)).readNullable[String] and
      (JsPath \ ("libelle_cedex" + suffix)).readNullable[String] and
      (JsPath \ ("libelle_commune_etranger" + suffix)).readNullable[String] and
      (JsPath \ ("code_pays_etranger" + suffix)).readNullable[String] and
      (JsPath \ ("libelle_pays_etranger" + suffix)).readNullable[String]
    )(Address.apply _)

  /**
   * Joins the two codes in order, for example "75" and "056" become "75056".
   */
  private val cityCodeReads: Reads[Option[String]] = (
    (JsPath \ "departement").readNullable[String] and
      (JsPath \ "commune").readNullable[String]
  ).tupled.map {
    case (Some(dep), Some(city)) => Some(dep + city)
    // If either part is absent or null, no city code is produced at all.
    case _ => None
  }

  /**
   * Unlike `reads`, this never looks at "code_commune" and fills the city code from
   * `cityCodeReads` instead. The three trailing readers always succeed with None, so foreign city
   * and country stay empty.
   */
  def reads2() = (
    (JsPath \ "complement_adresse").readNullable[String] and
      (JsPath \ "numero_voie").readNullable[String] and
      (JsPath \ "indice_repetition").readNullable[String] and
      (JsPath \ "type_voie").readNullable[String] and
      (JsPath \ "libelle_voie").readNullable[String] and
      (JsPath \ "code_postal").readNullable[String] and
      (JsPath \ "libelle_commune").readNullable[String] and
      (JsPath \ "distribution_speciale").readNullable[String] and
      cityCodeReads and
      (JsPath \ "code_cedex").readNullable[String] and
      (JsPath \ "libelle_cedex").readNullable[String] and
      Reads(_ => JsSuccess(None)) and
      Reads(_ => JsSuccess(None)) and
      Reads(_ => JsSuccess(None))
    )(Address.apply _)

  // Lane type codes and their labels
  val LANE_TYPE_MAP: Map[String, String] = Map(
  "AIRE" -> "Aire",
  "ALL" -> "Allée",
  "AV" -> "Avenue",
  "BASE" -> "Base",
  "BD" -> "Boulevard",
  "CAMI" -> "Cami",
  "CAR" -> "Carrefour",
  "CHE" -> "Chemin",
  "CHEM" -> "Cheminement",
  "CHS" -> "Chaussée",
  "CITE" -> "Cité",
  "CLOS" -> "Clos",
  "COIN" -> "Coin",
  "COR" -> "Corniche",
  "COTE" -> "Cote",
  "COUR" -> "Cour",
  "CRS" -> "Cours",
  "DOM" -> "Domaine",
  "DSC" -> "Descente",
  "ECA" -> "Ecart",
  "ESP" -> "Esplanade",
  "FG" -> "Faubourg",
  "GARE" -> "Gare",
  "GR" -> "Grande Rue",
  "HAM" -> "Hameau",
  "HLE" -> "Halle",
  "ILOT" -> "Ilôt",
  "IMP" -> "Impasse",
  "LD" -> "Lieu dit",
  "LOT" -> "Lotissement",
  "MAR" -> "Marché",
  "MTE" -> "Montée",
  "PARC" -> "Parc",
  "PAS" -> "Passage",
  "PL" -> "Place",
  "PLAN" -> "Plan",
  "PLN" -> "Plaine",
  "PLT" -> "Plateau",
  "PONT" -> "Pont",
  "PORT" -> "Port",
  "PRO" -> "Promenade",
  "PRV" -> "Parvis",
  "QUA" -> "Quartier",
  "QUAI" -> "Quai",
  "RES" -> "Résidence",
  "RLE" -> "Ruelle",
  "ROC" -> "Rocade",
  "RPT" -> "Rond Point",
  "RTE" -> "Route",
  "RUE" -> "Rue",
  "SEN" -> "Sentier",
  "SQ" -> "Square",
  "TOUR" -> "Tour",
  "TPL" -> "Terre-plein",
  "TRA" -> "Traverse",
  "VLA" -> "Villa",
  "VLGE" -> "Village",
  "VOIE" -> "Voie",
  "ZA" -> "Zone artisanale",
  "ZAC" -> "Zone d'aménagement concerté",
  "ZAD" -> "Zone d'aménagement différé",
  "ZI" -> "Zone industrielle",
  "ZONE" -> "Zone"
  )
}
