/*
 * Defines the fixed set of data qualifications, codes "0" to "4", each with a mnemonic, label,
 * status, French definition and creation and update dates. The companion builds each one as a
 * singleton and exposes all of them through an implicit list that code asking for an NSA_List of
 * this type picks up.
 */
package fr.belrabex.aqua6bo.models.nsa

import fr.belrabex.aqua6bo.models.nsa.NSA.NSA_List
import fr.belrabex.aqua6bo.models.utils.DateUtils
import org.joda.time.DateTime

/**
 * Being sealed, this class can only be extended in this file, so the five singletons below are its
 * only subclasses; they inherit case-class equality, compared field by field.
 */
sealed case class Qualification(code: String, mnemonic: String, label: String, status: NSA_Status, definition: String,
                                creationDate: DateTime, updateDate: DateTime) extends NSA[Qualification]
object Qualification {
  /**
   * Dates are parsed with the shared slash formatter when each object is first used, so a string
   * that does not fit that formatter would throw at that point rather than at startup.
   */
  object UNDEFINABLE extends Qualification("0", "non définissable", "Qualification non definissable", NSA_Status.VALIDATED,
    "Une valeur sera non définissable lorsque le producteur est dans l'impossibilité d'obtenir les informations nécessaires pour évaluer la conformité de la donnée. Il s'agit par exemple de données historiques récupérées des archives dont on a perdu toute information sur la façon dont elles ont été produites.",
    creationDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"), updateDate = DateUtils.slashDateFormatter.parseDateTime("03/04/2014"))
  object CORRECT extends Qualification("1", "Correcte", "Correcte", NSA_Status.VALIDATED,
    " \tUne valeur est déclarée « Correcte » lorsque elle est estimée valide au stade de validation indiquée dans l'information « statut de la donnée » et vis-à-vis de la finalité recherchée.",
    creationDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"), updateDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"))
  object INCORRECT extends Qualification("2", "Incorrecte", "Incorrecte", NSA_Status.VALIDATED,
    "Une valeur est déclarée « Incorrecte » lorsque elle est estimée erronée au stade de validation indiqué dans l'information « statut de la donnée » et vis-à-vis de la finalité recherchée.",
    creationDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"), updateDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"))
  object UNCERTAIN extends Qualification("3", "Incertaine", "Incertaine", NSA_Status.VALIDATED,
    "Une valeur sera déclarée « Incertaine » si la validité de la  donnée reste « douteuse » au stade de validation indiquée dans l'information « statut de la donnée ». " +
      "Dans la mesure du possible, la qualification « Douteuse » doit être une étape transitoire de la validation de la donnée et doit être réservé à des avancements intermédiaires de la validation.",
    creationDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"), updateDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"))
  object UNQUALIFIED extends Qualification("4", "Non qualifié", "Non qualifié", NSA_Status.VALIDATED,
    "Etat initial de la mesure qui n'a encore subi aucun audit ou interprétation du producteur de données en vue de sa validation.",
    creationDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"), updateDate = DateUtils.slashDateFormatter.parseDateTime("02/06/2005"))
  /**
   * Entries are listed in ascending code order; a new qualification object must also be added
   * here, or lookups through this implicit list will not find it.
   */
  implicit val list: NSA_List[Qualification] = Seq(UNDEFINABLE, CORRECT, INCORRECT, UNCERTAIN, UNQUALIFIED)
}
