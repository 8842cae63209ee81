/*
 * Defines the closed set of piezometric data statuses as singleton objects of one sealed case
 * class. They run from raw data, through two control levels, to values put in perspective, plus an
 * interpreted status. The companion exposes them as an implicit NSA_List, found in implicit scope
 * like the obtention modes.
 */
package fr.belrabex.aqua6bo.models.nsa

import fr.belrabex.aqua6bo.models.utils.DateUtils
import org.joda.time.DateTime

import DateUtils.slashDateFormatter
import fr.belrabex.aqua6bo.models.nsa.NSA._

sealed case class PiezoStatus(code: String,  mnemonic: String, label: String, status: NSA_Status, definition: String,
                              creationDate: DateTime, updateDate: DateTime)
  extends NSA[PiezoStatus]

object PiezoStatus {
  /**
   * Codes here run from 1 to 5 with no 0 entry. Mnemonic and label differ, unlike the obtention
   * modes, where both hold the same text.
   */
  object BRUTE extends PiezoStatus("1", "Brute", "Donnée brute",
    NSA_Status.VALIDATED,
    "DonnDonnées issues du processus d'acquisition n'ayant subi aucun examen. Ex. : donnée directement issue de l¿appareil de mesure",
    slashDateFormatter.parseDateTime("02/06/2005"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  object NV1 extends PiezoStatus("2", "NV1", "Donnée contrôlée niveau 1",
    NSA_Status.VALIDATED,
    "Données ayant subi un ou plusieurs contrôles (au bureau, par un système expert ou par une personne physique) " +
    "en fonction du contexte de la mesure.",
    slashDateFormatter.parseDateTime("02/06/2005"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  object NV2 extends PiezoStatus("3", "NV2", "Donnée contrôlée niveau 2",
    NSA_Status.VALIDATED,
    "Données ayant subi un contrôle par une comparaison avec une mesure manuelle sur le terrain (contrôle de la chaîne " +
    "d'acquisition avec correction des dérives)",
    slashDateFormatter.parseDateTime("02/06/2005"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  object MP extends PiezoStatus("4", "MP", "Donnée mise en perspective",
    NSA_Status.VALIDATED,
    "La valeur a été utilisée dans un rapport ou valorisée (diagrammes binaires, comparaison faci??s, etc). Cette mise " +
    "en perspective de l'information permet de consolider son niveau de validité et détecter les derni??res erreurs.",
    slashDateFormatter.parseDateTime("02/06/2005"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  /**
   * INTERPRETED is the only FROZEN entry and has an empty definition. It builds both timestamps
   * from zero milliseconds instead of parsing text, so it does not depend on slashDateFormatter.
   */
  object INTERPRETED extends PiezoStatus("5", "INTERPRETED", "Donnée interprétée", NSA_Status.FROZEN, "",
    new DateTime(0), new DateTime(0))
  /**
   * INTERPRETED comes last, so iterating this list yields the four VALIDATED statuses before it.
   */
  implicit val list: NSA_List[PiezoStatus] = Seq(BRUTE, NV1, NV2, MP, INTERPRETED)
}
