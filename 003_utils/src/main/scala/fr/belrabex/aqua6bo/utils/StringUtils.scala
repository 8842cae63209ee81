/*
 * Adds String helpers for strict boolean parsing, empty-to-None conversion and finding the index
 * of the nth occurrence of a character.
 */
package fr.belrabex.aqua6bo.utils

object StringUtils {

  implicit class StringUtils(s: String) {
    def toBool: Boolean = {
      s match {
        case ss if ss == null =>
          throw new IllegalArgumentException("For input string: \"" + ss + "\"")
        case ss                             =>
          ss.toLowerCase match {
            // Matching ignores case, so "TRUE" or "T" give true, while "f" falls through and
            // throws.
            case "true" | "t" => true
            case "false"      => false
            case _            =>
              throw new IllegalArgumentException("For input string: \"" + ss + "\"")
          }
      }
    }

    def asOpt: Option[String] = {
      if(s == "") None else Some(s)
    }

    /**
     * For "a,b,c" with ',' and n=2, the pairs run (2,1), (1,3), (0,-1), which gives 3. With fewer
     * than n matches it returns the last one found, and n<=0 or no match at all throws
     * NoSuchElementException.
     */
    def ordinalIndexOf(c: Char, n: Int) =
      Iterator.iterate((n, s.indexOf(c))) {
        case (i, pos) => (i - 1, s.indexOf(c, pos + 1))
      }.takeWhile {
        case (i, pos) => i > 0 && pos != -1
      }.toList.last._2

  }
}
