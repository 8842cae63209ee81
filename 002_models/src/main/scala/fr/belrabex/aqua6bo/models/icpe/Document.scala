package fr.belrabex.aqua6bo.models.icpe

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.DateUtils
import fr.belrabex.aqua6bo.models.utils.DateUtils._
import play.api.libs.json.OFormat
import org.joda.time.DateTime

/**
  * Document Model
  *
  * @param date Date of the document
  * @param description Description of the document
  * @param `type` Type of the document
  * @param url Url of the document
  */
case class Document(date: DateTime,
                    description: String,
                    `type`: String,
                    url: String)

object Document {
  implicit val format: OFormat[Document] = Jsonx.formatCaseClass[Document]

  /**
   * Throws if a key is missing or a value is not a String, and the date must match the slash
   * formatter or parsing throws.
   */
  def fromMap(values: Map[String, Object]): Document = Document(
    DateUtils.slashDateFormatter.parseDateTime(values("date").asInstanceOf[String]),
    values("description").asInstanceOf[String],
    values("type").asInstanceOf[String],
    values("url").asInstanceOf[String]
  )
}
