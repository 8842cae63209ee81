/*
 * Stand-in for the two outside servers that the library calls and that can't be reached here:
 * the AQUA-6BO data service (GET under /data/, for Aqua6BOClient) and the address search service
 * (GET /search/, for AddressUtils). It serves the small JSON files in resources/stubs/, written in
 * the formats that the models write. Start: StandInServer [port], port 9000 by default.
 */
package fr.belrabex.aqua6bo.stubs

import java.net.{InetAddress, InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import play.api.libs.json._

import scala.util.Try

object StandInServer {
  /** Small, so that one city's establishments span two pages. */
  val PageSize = 2

  private def load(name: String): Seq[JsObject] =
    Json.parse(getClass.getResourceAsStream(s"/stubs/$name.json")).as[Seq[JsObject]]

  private val collections = Seq("regions", "departments", "cities", "legalEntities", "establishments", "icpe")
  private val data: Map[String, Seq[JsObject]] =
    (collections ++ Seq("stations", "measures", "addresses") ++
      Seq("basins", "regions", "sectors", "subsectors", "areas").map("watersheds/" + _)).map(n => n -> load(n)).toMap
  private val keys = Map("legalEntities" -> "siren", "establishments" -> "siret").withDefaultValue("code")

  /** A field of an item; an establishment's city code is that of its main address. */
  private def field(item: JsObject, name: String): Option[String] =
    (item \ name).asOpt[String].orElse((item \ "mainAddress" \ name).asOpt[String])

  private def filter(items: Seq[JsObject], query: Map[String, String]): Seq[JsObject] =
    items.filter(item => query.forall { case (name, value) => field(item, name).contains(value) })

  private def byCode(items: Seq[JsObject], code: String, key: String = "code"): Option[JsObject] =
    items.find(field(_, key).contains(code))

  /** The watershed units of a level whose parent field holds the code of one of the parents. */
  private def under(level: String, parentField: String, parents: Seq[JsObject]): Seq[JsObject] = {
    val codes = parents.flatMap(field(_, "code")).toSet
    data("watersheds/" + level).filter(field(_, parentField).exists(codes))
  }

  private def list(items: Seq[JsObject]): Option[JsValue] = Some(JsArray(items))

  /** The answer to GET /data/{path}?{query}; None is a 404. */
  def answer(path: List[String], query: Map[String, String]): Option[JsValue] = path match {
    case "watersheds" :: level :: Nil => data.get("watersheds/" + level).flatMap(units => list(units.map(_ - "outline")))
    case "watersheds" :: level :: code :: rest =>
      data.get("watersheds/" + level).flatMap(byCode(_, code)).flatMap { unit =>
        lazy val sectors = under("sectors", "regionCode", Seq(unit))
        (level, rest) match {
          case (_, Nil) => Some(unit)
          case ("regions", "sectors" :: Nil) => list(sectors)
          case ("regions", "subsectors" :: Nil) => list(under("subsectors", "sectorCode", sectors))
          case ("regions", "sectors" :: sector :: "areas" :: Nil) =>
            byCode(sectors, sector).flatMap(s => list(under("areas", "subSectorCode", under("subsectors", "sectorCode", Seq(s)))))
          case _ => None
        }
      }
    case "piezometry" :: "stations" :: Nil => list(filter(data("stations"), query))
    case "piezometry" :: "stations" :: code :: rest =>
      // The client sends a '/' in a station code as '_'.
      data("stations").find(field(_, "code").exists(_.replace("/", "_") == code)).flatMap { station =>
        rest match {
          case Nil => Some(station)
          case "measures" :: Nil => list(filter(data("measures"), Map("code" -> field(station, "code").get)))
          case _ => None
        }
      }
    case "establishments" :: Nil if query.contains("page") =>
      val page = query("page").toInt
      val all = filter(data("establishments"), query - "page")
      val items = all.slice(page * PageSize, (page + 1) * PageSize)
      if (page < 0 || items.isEmpty) None
      else Some(Json.obj("data" -> items, "page" -> page, "hasNext" -> (all.size > (page + 1) * PageSize)))
    case "icpe" :: Nil if query.contains("siret") => filter(data("icpe"), query).headOption
    case name :: Nil if collections.contains(name) => list(filter(data(name), query))
    case name :: id :: Nil if collections.contains(name) => byCode(data(name), id, keys(name))
    case _ => None
  }

  /**
   * GET /search/?limit=N&q=…: the addresses whose label holds every word of q, ignoring case. A
   * query without a word is refused (400).
   */
  def search(query: Map[String, String]): JsValue = {
    val words = query.getOrElse("q", "").toLowerCase.split("\\s+").filter(_.nonEmpty)
    require(words.nonEmpty, "q holds no word")
    val found = data("addresses").filter { address =>
      val label = (address \ "properties" \ "label").as[String].toLowerCase
      words.forall(label.contains)
    }
    Json.obj("type" -> "FeatureCollection",
      "features" -> found.take(query.get("limit").map(_.toInt).getOrElse(found.size)))
  }

  private def queryOf(exchange: HttpExchange): Map[String, String] =
    Option(exchange.getRequestURI.getRawQuery).toSeq.flatMap(_.split("&")).filter(_.nonEmpty).map { pair =>
      val (name, value) = pair.span(_ != '=')
      URLDecoder.decode(name, "UTF-8") -> URLDecoder.decode(value.drop(1), "UTF-8")
    }.toMap

  private def respond(exchange: HttpExchange, status: Int, body: Option[JsValue] = None): Unit = {
    val bytes = body.map(Json.stringify(_).getBytes(UTF_8)).getOrElse(Array.emptyByteArray)
    if (body.isDefined) exchange.getResponseHeaders.set("Content-Type", "application/json; charset=utf-8")
    exchange.sendResponseHeaders(status, if (bytes.isEmpty) -1 else bytes.length)
    exchange.getResponseBody.write(bytes)
    exchange.close()
  }

  private def handle(exchange: HttpExchange)(answer: => Option[JsValue]): Unit =
    if (exchange.getRequestMethod != "GET") respond(exchange, 405)
    else Try(answer).fold(_ => respond(exchange, 400), {
      case Some(body) => respond(exchange, 200, Some(body))
      case None => respond(exchange, 404)
    })

  /** Starts the server on this machine's loopback; port 0 takes a free port. */
  def start(port: Int): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, port), 0)
    server.createContext("/data/", exchange =>
      if (!Option(exchange.getRequestHeaders.getFirst("Authorization")).exists(_.nonEmpty)) respond(exchange, 401)
      else handle(exchange) {
        answer(exchange.getRequestURI.getPath.stripPrefix("/data/").split("/").filter(_.nonEmpty).toList, queryOf(exchange))
      })
    server.createContext("/search/", exchange => handle(exchange)(Some(search(queryOf(exchange)))))
    server.start()
    server
  }

  def main(args: Array[String]): Unit = {
    val server = start(args.headOption.fold(9000)(_.toInt))
    println(s"Stand-in server on http://localhost:${server.getAddress.getPort}/ (data: /data/, address search: /search/)")
  }
}
