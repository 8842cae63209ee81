package fr.belrabex.aqua6bo.models.legalEntity

import ai.x.play.json.Jsonx
import play.api.libs.json.OFormat

/**
 * A legal entity, known by its SIREN; its establishments carry the same SIREN.
 */
case class LegalEntity(siren: String, name: String)

object LegalEntity {
  type A6BO_LegalEntity = LegalEntity

  implicit val format: OFormat[LegalEntity] = Jsonx.formatCaseClass[LegalEntity]
}
