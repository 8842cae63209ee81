/*
 * Defines a closed set of modes for how a piezometric value was obtained, as singleton objects of
 * one sealed case class. Each mode carries a code, mnemonic, label, status, definition text and
 * two timestamps. The companion gathers them into an implicit list, so code that needs an NSA_List
 * of this type finds it in implicit scope without an import.
 */
package fr.belrabex.aqua6bo.models.nsa

import fr.belrabex.aqua6bo.models.utils.DateUtils
import org.joda.time.DateTime

import DateUtils.slashDateFormatter
import fr.belrabex.aqua6bo.models.nsa.NSA._

sealed case class PiezoObtentionMode(code: String,  mnemonic: String, label: String, status: NSA_Status,
                                     definition: String, creationDate: DateTime, updateDate: DateTime)
  extends NSA[PiezoObtentionMode]

object PiezoObtentionMode {
  /**
   * Scala objects initialise lazily, so each one parses its timestamps with slashDateFormatter on
   * first access. Text that does not match the pattern would throw at that moment, not at startup.
   */
  object UNKNOWN extends PiezoObtentionMode("0", "Mode d'obtention inconnu", "Mode d'obtention inconnu",
    NSA_Status.VALIDATED,
    "Valeur dont le mode d'obtention est inconnu.",
    slashDateFormatter.parseDateTime("25/05/2000"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  object MEASURED extends PiezoObtentionMode("1", "Valeur mesurée", "Valeur mesurée",
    NSA_Status.VALIDATED,
    "Valeur directement issue du processus de mesurage (capteur, lecture visuelle...).",
    slashDateFormatter.parseDateTime("25/05/2000"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  object RECONSTITUTED extends PiezoObtentionMode("2", "Valeur reconstituée", "Valeur reconstituée",
    NSA_Status.VALIDATED,
    "Valeur établie en dehors du processus de mesurage (capteur, lecture visuelle...) sur la base d'avis d'expert, " +
    "correlation avec d'autres données...",
    slashDateFormatter.parseDateTime("25/05/2000"),
    slashDateFormatter.parseDateTime("20/08/2010")
  )

  object CORRECTED extends PiezoObtentionMode("3", "Valeur corrigée", "Valeur corrigée",
    NSA_Status.VALIDATED,
    "Valeur corrigée à l'issue du processus de contrôle à partir d’une mesure manuelle  (ex : correction d'une portion de chronique suite à la dérive d'un capteur).",
    slashDateFormatter.parseDateTime("21/06/2021"),
    slashDateFormatter.parseDateTime("21/06/2021")
  )

  /**
   * The order is UNKNOWN, MEASURED, RECONSTITUTED, CORRECTED, matching codes 0 to 3. A new mode
   * reaches code that relies on this implicit list only if it is added here.
   */
  implicit val list: NSA_List[PiezoObtentionMode] = Seq(UNKNOWN, MEASURED, RECONSTITUTED, CORRECTED)
}
