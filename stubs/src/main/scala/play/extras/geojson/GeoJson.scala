/*
 * Stand-in for the GeoJSON library play.extras.geojson, which no registry serves.
 * Written from this project's callers only: coordinates (LngLat), the geometries an outline or a
 * centre is (Point, Polygon, MultiPolygon), features and feature collections, with their JSON.
 */
package play.extras.geojson

import play.api.libs.json._

/** A position, written in GeoJSON order: [lng, lat]. */
case class LngLat(lng: Double, lat: Double)

object LngLat {
  implicit val format: Format[LngLat] = Format(
    Reads {
      case JsArray(Seq(JsNumber(lng), JsNumber(lat), _*)) => JsSuccess(LngLat(lng.toDouble, lat.toDouble))
      case other => JsError(s"expected [lng, lat], got $other")
    },
    Writes(c => Json.arr(c.lng, c.lat)))
}

/** A GeoJSON geometry object, read and written by its "type". */
sealed trait Geometry[C]

case class Point[C](coordinates: C) extends Geometry[C]

case class Polygon[C](coordinates: Seq[Seq[C]]) extends Geometry[C]

case class MultiPolygon[C](coordinates: Seq[Seq[Seq[C]]]) extends Geometry[C]

object Geometry {
  implicit def format[C](implicit c: Format[C]): Format[Geometry[C]] = Format(
    Reads { js =>
      val coordinates = js \ "coordinates"
      (js \ "type").validate[String].flatMap {
        case "Point" => coordinates.validate[C].map(Point(_))
        case "Polygon" => coordinates.validate[Seq[Seq[C]]].map(Polygon(_))
        case "MultiPolygon" => coordinates.validate[Seq[Seq[Seq[C]]]].map(MultiPolygon(_))
        case other => JsError(s"unsupported geometry type: $other")
      }
    },
    Writes { geometry =>
      val (kind, coordinates) = geometry match {
        case Point(p) => ("Point", Json.toJson(p))
        case Polygon(rings) => ("Polygon", Json.toJson(rings))
        case MultiPolygon(polygons) => ("MultiPolygon", Json.toJson(polygons))
      }
      Json.obj("type" -> kind, "coordinates" -> coordinates)
    })
}

object Point {
  implicit def format[C](implicit c: Format[C]): Format[Point[C]] = Format(
    Geometry.format[C].collect(JsonValidationError("expected a Point")) { case point: Point[C] => point },
    Writes(point => Geometry.format[C].writes(point)))
}

case class Feature[C](geometry: Geometry[C], properties: Option[JsObject])

object Feature {
  implicit def reads[C](implicit c: Format[C]): Reads[Feature[C]] = Reads { js =>
    for {
      geometry <- (js \ "geometry").validate[Geometry[C]]
      properties <- (js \ "properties").validateOpt[JsObject]
    } yield Feature(geometry, properties)
  }
}

case class FeatureCollection[C](features: Seq[Feature[C]])

object FeatureCollection {
  implicit def reads[C](implicit c: Format[C]): Reads[FeatureCollection[C]] =
    (JsPath \ "features").read[Seq[Feature[C]]].map(FeatureCollection(_))
}
