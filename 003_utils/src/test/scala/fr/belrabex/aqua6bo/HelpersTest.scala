/*
 * Checks three groups of helpers: GeoJsonUtils.filter on a feature's property, the JSON helpers on
 * JsValue and Try, and the string helpers.
 */
package fr.belrabex.aqua6bo

import fr.belrabex.aqua6bo.utils.GeoJsonUtils
import fr.belrabex.aqua6bo.utils.JsonUtils._
import fr.belrabex.aqua6bo.utils.StringUtils._
import org.scalatest.FunSuite
import play.api.libs.json._
import play.extras.geojson.{Feature, LngLat, Point}

import scala.util.{Failure, Success}

class HelpersTest extends FunSuite {
  test("GeoJsonUtils.filter compares a readable property, false otherwise") {
    val feature = Feature(Point(LngLat(5.2, 46.2)), Some(Json.obj("citycode" -> "01053")))
    assert(GeoJsonUtils.filter(feature, "citycode", "01053"))
    assert(!GeoJsonUtils.filter(feature, "citycode", "39300"))
    // A missing property, a property of another type (1053 against the string 01053), or a feature
    // with no properties at all gives false.
    assert(!GeoJsonUtils.filter(feature, "type", "street"))
    assert(!GeoJsonUtils.filter(feature, "citycode", 1053))
    assert(!GeoJsonUtils.filter(feature.copy(properties = None), "citycode", "01053"))
  }

  test("JsonUtils.asDoubleOpt and mapJson") {
    assert(JsNull.asDoubleOpt.isEmpty)
    assert(JsNumber(1.5).asDoubleOpt.contains(1.5))
    // A string is not taken as "no value": asDoubleOpt throws instead of returning None.
    assertThrows[JsResultException](JsString("x").asDoubleOpt)
    assert(Success(Seq(1, 2)).mapJson == Success(Json.arr(1, 2)))
    val error = new Exception("boom")
    assert(Failure[Int](error).mapJson == Failure(error))
  }

  test("StringUtils.toBool, asOpt and ordinalIndexOf") {
    assert("TRUE".toBool && "t".toBool && !"False".toBool)
    assertThrows[IllegalArgumentException]("f".toBool)
    assertThrows[IllegalArgumentException]((null: String).toBool)
    assert("".asOpt.isEmpty && " ".asOpt.contains(" "))
    // In a.b.c the second dot is at index 3, and asking for the fifth dot also gives 3, the last
    // one.
    assert("a.b.c".ordinalIndexOf('.', 2) == 3)
    assert("a.b.c".ordinalIndexOf('.', 5) == 3)
    // No occurrence, or an ordinal of 0, throws NoSuchElementException.
    assertThrows[NoSuchElementException]("abc".ordinalIndexOf('.', 1))
    assertThrows[NoSuchElementException]("a.b".ordinalIndexOf('.', 0))
  }
}
