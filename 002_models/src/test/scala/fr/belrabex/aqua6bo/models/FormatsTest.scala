/*
 * Checks the Play JSON formats of the city, region, department, page and fish observation models
 * by writing each value and reading it back with the same format. City also has a reader for the
 * source's French key names, and the format then writes its result with English ones.
 */
package fr.belrabex.aqua6bo.models

import java.time.{ZoneOffset, ZonedDateTime}

import fr.belrabex.aqua6bo.models.city.City
import fr.belrabex.aqua6bo.models.department.Department
import fr.belrabex.aqua6bo.models.fish.{FishClassDistribution, FishObservation}
import fr.belrabex.aqua6bo.models.region.Region
import fr.belrabex.aqua6bo.models.result.Pagination
import org.scalatest.FunSuite
import play.api.libs.json._
import play.extras.geojson._

class FormatsTest extends FunSuite {
  private val square = Seq(Seq(LngLat(5.1, 46.1), LngLat(5.3, 46.1), LngLat(5.3, 46.3), LngLat(5.1, 46.1)))

  /**
   * Equality after this trip shows that the format's writer and reader agree on every field.
   */
  private def roundTrip[T](value: T)(implicit format: Format[T]): T = Json.toJson(value).as[T]

  test("City.reads takes the source's French names, then City.format goes back and forth") {
    val source = Json.obj("code" -> "01053", "nom" -> "Bourg-en-Bresse", "codeRegion" -> "84",
      "codeDepartement" -> "01", "codesPostaux" -> Seq("01000"), "surface" -> 2386.0,
      "centre" -> Json.obj("type" -> "Point", "coordinates" -> Seq(5.2, 46.2)),
      "contour" -> Json.obj("type" -> "Polygon", "coordinates" -> Json.toJson(square)))
    val city = source.as(City.reads)
    assert(city == City("01053", "Bourg-en-Bresse", "84", "01", Seq("01000"), None, 2386.0,
      Point(LngLat(5.2, 46.2)), Some(Polygon(square))))
    assert((Json.toJson(city) \ "regionCode").as[String] == "84")
    assert(roundTrip(city) == city)
    // The centre point is required: without it the reader gives a JsError rather than a default.
    assert((source - "centre").validate(City.reads).isError)
  }

  test("the service formats round-trip regions, departments, pages and fish observations") {
    val region = Region("84", "Auvergne-Rhône-Alpes", MultiPolygon(Seq(square, square)))
    assert(roundTrip(region) == region)
    assert((Json.toJson(region) \ "outline" \ "type").as[String] == "MultiPolygon")

    val department = Department("01", "Ain", "84", Polygon(square))
    assert(roundTrip(department) == department)
    // Code 01 is not DOM, while the same department given code 971 is.
    assert(!department.isDOM && department.copy(code = "971").isDOM)

    val page = Pagination(Seq(department), 2, hasNext = true)
    assert(roundTrip(page) == page)
    // A page writes exactly its three fields, with the items under data.
    assert(Json.toJson(page).as[JsObject].keys == Set("data", "page", "hasNext"))

    val observation = FishObservation(42, ZonedDateTime.of(2020, 6, 1, 10, 0, 0, 0, ZoneOffset.UTC), "06000001", "TRF",
      number = Some(3), density = Some(0.5), classes = Some(Seq(FishClassDistribution("1", 2))))
    assert(roundTrip(observation) == observation)
    // Each class distribution is written with its class under the key class.
    assert((Json.toJson(observation) \ "classes" \ 0 \ "class").as[String] == "1")
  }
}
