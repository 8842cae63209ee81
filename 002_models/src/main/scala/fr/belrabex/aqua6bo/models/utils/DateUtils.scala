package fr.belrabex.aqua6bo.models.utils

import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}
import play.api.libs.json.{Format, JodaReads, JodaWrites}

object DateUtils {
  /**
   * Joda formatters are immutable, so these shared instances can be used from any thread.
   */
  val dashDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
  val smallDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyyMMdd")
  val slashDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
  val fullDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")

  /**
   * The JSON of a DateTime in the formats: written as epoch milliseconds, read from those or from an
   * ISO string.
   */
  implicit val dateTimeFormat: Format[DateTime] =
    Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)
}
