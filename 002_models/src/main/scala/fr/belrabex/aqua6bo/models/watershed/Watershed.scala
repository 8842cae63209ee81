/*
 * Common watershed abstraction: implementations only need to expose a string code.
 */
package fr.belrabex.aqua6bo.models.watershed

trait Watershed {
  def code: String
}
