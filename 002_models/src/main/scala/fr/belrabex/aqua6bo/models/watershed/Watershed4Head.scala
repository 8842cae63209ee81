/*
 * Models one hydrographic zone header record, which can be read from and written to JSON or built
 * from a raw key-value map, such as a database row, through an implicit conversion.
 */
package fr.belrabex.aqua6bo.models.watershed

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.Utils._

case class Watershed4Head(code: String,
                          name: Option[String],
                          subSectorCode: Option[String],
                          mainHydroEntity: Option[String],
                          outFallPK: Option[Double],
                          hydroNode: Option[Double]) extends Watershed

object Watershed4Head {
  /**
   * Derives JSON reads and writes covering all six fields.
   */
  implicit val format = Jsonx.formatCaseClassUseDefaults[Watershed4Head]

  /**
   * A missing "CdZoneHydro" key throws from Map.apply, and a value of an unexpected runtime type
   * throws ClassCastException; the other five keys may be absent, giving None.
   */
  implicit def fromMap(values: Map[String, AnyRef]): Watershed4Head =
    Watershed4Head(
      values("CdZoneHydro").asInstanceOf[String],
      values.get("LbZoneHydro").flatMap(_.asInstanceOf[String].asOpt),
      values.get("CdSousSecteurHydro").flatMap(_.asInstanceOf[String].asOpt),
      values.get("CdEntiteHydrographique").flatMap(_.asInstanceOf[String].asOpt),
      values.get("PkExutoire").map(_.asInstanceOf[Double]),
      values.get("IDNoeudHydrographique").map(_.asInstanceOf[Double])
    )

}
