/*
 * Tests whether a GeoJSON feature's named property, read as T, equals a given value; a feature
 * without properties, without that key, or whose value fails to read as T yields false.
 */
package fr.belrabex.aqua6bo.utils

import play.api.libs.json.{JsError, JsSuccess, Reads}
import play.extras.geojson.{Feature, LngLat}

object GeoJsonUtils {
  def filter[T](feature : Feature[LngLat], filter: String, value: T)(implicit reads: Reads[T]): Boolean = {
    feature.properties match {
      case Some(properties) =>
        properties.value.get(filter) match {
          case Some(prop) => prop.validate[T] match {
            case JsSuccess(propT, _) => propT == value
            case JsError(_) => false
          }
          case None                =>
            false
        }
      case None                =>
        false
    }
  }
}
