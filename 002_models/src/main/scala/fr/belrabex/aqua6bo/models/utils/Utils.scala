/*
 * Adds implicit String helpers for boolean parsing and empty-string options.
 */
package fr.belrabex.aqua6bo.models.utils

object Utils {
  implicit class StringUtils(s: String) {
    /**
     * Accepts true, t or false in any case; null, "f" or "yes" throw IllegalArgumentException.
     */
    def toBool: Boolean = if (s != null && (s.toLowerCase == "true" || s.toLowerCase == "t")) true
    else if (s != null && s.toLowerCase == "false") false
    else throw new IllegalArgumentException("For input string: \"" + s + "\"")
    def asOpt: Option[String] = if(s == "") None else Some(s)
  }
}
