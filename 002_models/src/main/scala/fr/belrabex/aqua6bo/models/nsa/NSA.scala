/*
 * Provides JSON codecs for self-typed reference entities: writing any entity emits only its code
 * string, and each reader turns a JSON string back into one instance by searching an implicitly
 * supplied list by code, mnemonic or label.
 */
package fr.belrabex.aqua6bo.models.nsa

import org.joda.time.DateTime
import play.api.libs.json.{JsonValidationError => ValidationError, JsError, JsPath, JsString, JsSuccess, Reads, Writes}

trait NSA[T <: NSA[T]] {
  def code: String
  def mnemonic: String
  def label: String
  def status: NSA_Status
  def definition: String
  def creationDate: DateTime
  def updateDate: DateTime
}

object NSA {
  type NSA_List[T <: NSA[T]] = Seq[T]

  /**
   * Only the code is written, so output read back through readByCode resolves again, while the
   * mnemonic and label readers need different strings.
   */
  implicit val writes: Writes[NSA[_]] = Writes { nsa: NSA[_] => JsString(nsa.code) }

  def readByCode[T <: NSA[T]](implicit list: NSA_List[T]): Reads[T] = Reads[T] {
    // find returns the first match, so duplicate codes resolve to the earlier entry; an unknown
    // string gives an error quoting it.
    case JsString(value) => list.find(_.code == value) match {
      case Some(nsa) => JsSuccess(nsa)
      case _ => JsError(Seq(JsPath() -> Seq(ValidationError(s"error.illegal.value : $value"))))
    }
    case _ => JsError(Seq(JsPath() -> Seq(ValidationError(s"error.expected.jsstring"))))
  }

  def readByMnemonic[T <: NSA[T]](implicit list: NSA_List[T]): Reads[T] = Reads[T] {
    case JsString(value) => list.find(_.mnemonic == value) match {
      case Some(nsa) => JsSuccess(nsa)
      case _ => JsError(Seq(JsPath() -> Seq(ValidationError(s"error.illegal.value : $value"))))
    }
    case _ => JsError(Seq(JsPath() -> Seq(ValidationError(s"error.expected.jsstring"))))
  }

  def readByLabel[T <: NSA[T]](implicit list: NSA_List[T]): Reads[T] = Reads[T] {
    case JsString(value) => list.find(_.label == value) match {
      case Some(nsa) => JsSuccess(nsa)
      case _ => JsError(Seq(JsPath() -> Seq(ValidationError(s"error.illegal.value : $value"))))
    }
    case _ => JsError(Seq(JsPath() -> Seq(ValidationError(s"error.expected.jsstring"))))
  }
}
