/*
 * Builds a Detail from an untyped map keyed by French column names, parsing the date with a dash
 * formatter and checking the volume's runtime type, and supplies a JSON format for the record.
 */
package fr.belrabex.aqua6bo.models.icpe

import ai.x.play.json.Jsonx
import fr.belrabex.aqua6bo.models.utils.DateUtils._
import fr.belrabex.aqua6bo.models.utils.Utils._
import org.joda.time.DateTime

case class Detail(activity: String, ali: String, authorizationDate: Option[DateTime],
                  activityState: String, allowedRegime: String, rubric: String, unit: Option[String],
                  volume: Option[Int])

object Detail {
  /**
   * Map.apply throws when any of the eight keys is missing, and a present value that is not a
   * String fails its cast.
   */
  def fromMap(values: Map[String, Object]): Detail = {
    Detail(
      values("activite").asInstanceOf[String],
      values("ali").asInstanceOf[String],
      values("date_autorisation").asInstanceOf[String].asOpt.map(dashDateFormatter.parseDateTime),
      values("etat_activite").asInstanceOf[String],
      values("regime_autorise").asInstanceOf[String],
      values("rubrique").asInstanceOf[String],
      values("unite").asInstanceOf[String].asOpt,
      parseVolume(values("volume"))
    )
  }

  // Only a boxed integer is taken as a volume; anything else gives None
  private def parseVolume(volume: Object): Option[Int] = {
    volume match {
      // A Long or String volume such as "12" falls to None.
      case v: Integer => Some(v: Int)
      case _ => None
    }
  }

  /**
   * Play JSON Format derived from the case class fields.
   */
  implicit val format = Jsonx.formatCaseClass[Detail]
}
