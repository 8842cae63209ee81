/*
 * Adds implicit helpers that read a JSON value as an optional Double and serialise the success
 * value of a Try, while failures pass through unchanged.
 */
package fr.belrabex.aqua6bo.utils

import play.api.libs.json.{JsNull, JsValue, Json, Writes}

import scala.util.Try

object JsonUtils {
  implicit class JsonUtils(js: JsValue) {
    def asDoubleOpt: Option[Double] = {
      if(js == JsNull)
        None
      else
        // Any non-null value that is not a number makes this throw rather than return None.
        Some(js.as[Double])

    }
  }

  implicit class TryUtils[T](tryT: Try[T]) {
    def mapJson(implicit tjs: Writes[T]): Try[JsValue] = {
      tryT.map( t =>
        Json.toJson(t)
      )
    }
  }
}
