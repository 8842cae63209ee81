package fr.belrabex.aqua6bo.models.utils

import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}

object DateUtils {
  /**
   * Joda formatters are immutable, so these shared instances can be used from any thread.
   */
  val dashDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
  val smallDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyyMMdd")
  val slashDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
  val fullDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")
}
