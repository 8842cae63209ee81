/*
 * Models a city with administrative codes, postal codes and a GeoJSON center and outline, mapped
 * to JSON two ways: an explicit reads for the external source and an implicit format that uses the
 * case class field names.
 */
package fr.belrabex.aqua6bo.models.city

import ai.x.play.json.Jsonx
import play.api.libs.json._
import play.api.libs.functional.syntax._
import play.extras.geojson.{Geometry, _}

/**
 * In reads, a missing or null population or contour becomes None.
 */
case class City(code: String,
                name: String,
                regionCode : String,
                departmentCode : String,
                postalCodes : Seq[String],
                population : Option[Int],
                surface : Double,
                center : Point[LngLat],
                outline : Option[Geometry[LngLat]] = None)

object City {
  type A6BO_City = City
  // Reads a city from the French field names of the external source
  val reads: Reads[City] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "nom").read[String] and
      (JsPath \ "codeRegion").read[String] and
      (JsPath \ "codeDepartement").read[String] and
      (JsPath \ "codesPostaux").read[Seq[String]] and
      (JsPath \ "population").readNullable[Int] and
      (JsPath \ "surface").read[Double] and
      (JsPath \ "centre").read[Point[LngLat]] and
      (JsPath \ "contour").readNullable[Geometry[LngLat]]
    )(City.apply _)

  /**
   * Being implicit, this is the default for Json.toJson and as[City], so reads must be passed
   * explicitly.
   */
  implicit val format: OFormat[City] = Jsonx.formatCaseClass[City]
}
