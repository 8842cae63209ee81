/*
 * Searches addresses through an HTTP service that returns GeoJSON: get builds the URL with
 * buildQuery, blocks for the response, decodes its features and keeps those whose "citycode" and
 * "type" properties match the given options.
 */
package fr.belrabex.aqua6bo.utils

import java.net.URLEncoder

import play.api.libs.ws.{WSClient, WSResponse}
import play.extras.geojson.{Feature, FeatureCollection, LngLat}

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.util.Try

object AddressUtils {
  /**
   * The default ends in "q=", so buildQuery appends the encoded query directly; the system
   * property aqua6bo.address.url replaces it.
   */
  private val URL = sys.props.getOrElse("aqua6bo.address.url", "https://api-adresse.data.gouv.fr/search/?limit=10&q=")

  def buildQuery(query: String, cityCode: Option[String], `type`: Option[String]) =
    // Only the query text is URL-encoded; cityCode and type are appended as given.
    URL + URLEncoder.encode(query, "UTF-8") +
      cityCode.map("&cityCode=" + _).getOrElse("") +
      `type`.map("&type=" + _).getOrElse("")

  def get(query: String, cityCode: Option[String] = None, `type`: Option[String] = None)(implicit ws: WSClient): Try[Seq[Feature[LngLat]]] = {
    // Timeouts, connection errors and anything thrown inside map all end up as a Failure.
    Try(Await.result[WSResponse](ws.url(buildQuery(query, cityCode, `type`)).get(), 5.minutes)).map {
      response => {
        response.status match {
          case 200 => {
            val result = response.json.validate[FeatureCollection[LngLat]].get.features
            (cityCode, `type`) match {
              case (Some(c), Some(t)) => result.filter(GeoJsonUtils.filter(_, "citycode", c)).filter(GeoJsonUtils.filter(_, "type", t))
              case (Some(c), None) => result.filter(GeoJsonUtils.filter(_, "citycode", c))
              case (None, Some(t)) => result.filter(GeoJsonUtils.filter(_, "type", t))
              case (None, None) => result
            }
          }
          // A non-200 status such as 404 gives a Failure whose message reads like "404 : Not
          // Found".
          case _ => throw new Exception(response.status + " : " + response.statusText)
        }
      }
    }
  }
}
