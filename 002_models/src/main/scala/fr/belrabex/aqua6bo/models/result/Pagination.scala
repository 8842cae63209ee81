/*
 * Wraps one page of results with its page number and a flag for further pages, and maps it to a
 * JSON object keyed data, page and hasNext.
 */
package fr.belrabex.aqua6bo.models.result

import play.api.libs.functional.syntax._
import play.api.libs.json.{Format, JsPath, OFormat}

case class Pagination[T](data: T, page: Int, hasNext: Boolean)

object Pagination {
  implicit def oFormat[T](implicit formatT: OFormat[T]): OFormat[Pagination[T]] = (
    (JsPath \ "data").format[T](formatT) and
      (JsPath \ "page").format[Int] and
      (JsPath \ "hasNext").format[Boolean]
    )(Pagination.apply[T], unlift(Pagination.unapply[T]))

  /**
   * Same JSON mapping, for payload types that have only a Format rather than an OFormat.
   */
  implicit def format[T](implicit formatT: Format[T]): Format[Pagination[T]] = (
    (JsPath \ "data").format[T](formatT) and
      (JsPath \ "page").format[Int] and
      (JsPath \ "hasNext").format[Boolean]
    )(Pagination.apply[T], unlift(Pagination.unapply[T]))
}
