/*
 * Describes one piezometric measurement and two JSON mappings for it. The implicit format reads
 * and writes the case-class fields by name and matches NSA values by code. The separate read
 * parses an external layout and matches NSA values by label instead. A value built by read
 * therefore re-serialises through format in a different layout from the one it was parsed from.
 */
package fr.belrabex.aqua6bo.models.piezometry

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.nsa._
import fr.belrabex.aqua6bo.models.utils.DateUtils._
import org.joda.time.{DateTime, DateTimeZone}
import play.api.libs.json._
import play.api.libs.functional.syntax._

case class Chronicle(
    code: String,
    date: DateTime,
    levelMeasure: Double,
    depthMeasure: Double,
    obtentionMode: PiezoObtentionMode,
    status: PiezoStatus,
    qualification: Qualification,
    continuity: String,
    nature: Option[String],
    producerCode: Option[String],
    producerName: Option[String])

object Chronicle {
    /**
     * All three aliases name the same Chronicle type, so they are interchangeable wherever
     * Chronicle is expected.
     */
    type PiezometryChronicle = Chronicle
    type A6BO_Chronicle = Chronicle
    type A6BO_PiezometryChronicle = Chronicle

    /**
     * Each NSA value is written with NSA.writes and read back by matching its code against the
     * type's list.
     */
    implicit val obtentionModeFormat: Format[PiezoObtentionMode] = Format(NSA.readByCode(PiezoObtentionMode.list), NSA.writes)
    implicit val statusFormat: Format[PiezoStatus] = Format(NSA.readByCode(PiezoStatus.list), NSA.writes)
    implicit val qualificationFormat: Format[Qualification] = Format(NSA.readByCode(Qualification.list), NSA.writes)
    /**
     * The derived format uses the three NSA formats above for the obtentionMode, status and
     * qualification fields.
     */
    implicit val format: OFormat[Chronicle] = Jsonx.formatCaseClass[Chronicle]

    // Reads the external layout: measure timestamp in millis (Europe/Paris), NSA values matched by label
    val read: Reads[Chronicle] = (
        (JsPath \ "code_bss").read[String] and
            (JsPath \ "timestamp_mesure").read[Long].map(new DateTime(_, DateTimeZone.forID("Europe/Paris"))) and
            (JsPath \ "niveau_nappe_eau").read[Double] and
            (JsPath \ "profondeur_nappe").read[Double] and
            (JsPath \ "mode_obtention").read(NSA.readByLabel[PiezoObtentionMode](PiezoObtentionMode.list)) and
            (JsPath \ "statut").read(NSA.readByLabel[PiezoStatus](PiezoStatus.list)) and
            (JsPath \ "qualification").read(NSA.readByLabel[Qualification](Qualification.list)) and
            (JsPath \ "code_continuite").read[String] and
            (JsPath \ "code_nature_mesure").readNullable[String] and
            (JsPath \ "code_producteur").readNullable[String] and
            (JsPath \ "nom_producteur").readNullable[String]
        )(Chronicle.apply _)
}
