/*
 * Watersheds that also carry a geographic outline in longitude-latitude geometry.
 */
package fr.belrabex.aqua6bo.models.watershed

import play.extras.geojson.{Geometry, LngLat}

trait WatershedWithOutline extends Watershed {
  def outline : Geometry[LngLat]
}
