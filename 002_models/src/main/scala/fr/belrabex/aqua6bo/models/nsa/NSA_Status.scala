/*
 * Status values for reference entities, with two fixed instances: validated and frozen.
 */
package fr.belrabex.aqua6bo.models.nsa

sealed case class NSA_Status(value: String)
object NSA_Status {
  object VALIDATED extends NSA_Status("Validé")
  object FROZEN extends NSA_Status("Gelé")
}
