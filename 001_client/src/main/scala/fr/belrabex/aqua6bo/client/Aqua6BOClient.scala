/*
 * Blocking HTTP client for a JSON data service, with one case class per resource that sends GET
 * requests through the shared Client.call overloads. Each request URL is the base URL, then the
 * resource name, then optional path segments, then an optional query string. The request carries
 * the caller's token in the Authorization header and waits on the calling thread for the response.
 * A 200 response is parsed into the requested type, a 404 becomes None, and any other status or
 * error becomes a Failure. The listing methods turn None into an empty Seq, and each method's
 * optional before callback receives the final URL just before the request is sent.
 */
package fr.belrabex.aqua6bo.client

import fr.belrabex.aqua6bo.models.city.City
import fr.belrabex.aqua6bo.models.department.Department
import fr.belrabex.aqua6bo.models.establishment.Establishment
import fr.belrabex.aqua6bo.models.icpe.ICPE
import fr.belrabex.aqua6bo.models.legalEntity.LegalEntity
import fr.belrabex.aqua6bo.models.piezometry.{Chronicle, Piezometer}
import fr.belrabex.aqua6bo.models.region.Region
import fr.belrabex.aqua6bo.models.result.Pagination
import fr.belrabex.aqua6bo.models.watershed._
import play.api.libs.json.Reads
import play.api.libs.ws.{WSClient, WSResponse}

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.util.Try

/**
  * Implement client for AQUA-6BO
  */
object Aqua6BOClient {

  /**
   * Read once, when the object is first used; the system property aqua6bo.url overrides the
   * default. Call appends the resource name straight after this value with no separator, so an
   * override must end with a slash.
   */
  private val AQUA6BO_URL = sys.props.getOrElse("aqua6bo.url", "https://data-service.example/data/")
  private val AUTH_HEAD = "Authorization"
  /**
   * Serves as both the per-request timeout and the Await limit in call, so a slow server blocks
   * the caller for up to 20 minutes before failing.
   */
  private val TIMEOUT = 20.minutes

  /**
   * Each value's string is the first path segment after the base URL, taken through toString in
   * call.
   */
  object API extends Enumeration {
    type API = Value
    val REGION: API = Value("regions")
    val DEPARTMENT: API = Value("departments")
    val CITY: API = Value("cities")
    val WATERSHED: API = Value("watersheds")
    val LEGAL_ENTITY: API = Value("legalEntities")
    val ESTABLISHMENT: API = Value("establishments")
    val ICPE: API = Value("icpe")
    val PIEZOMETRY: API = Value("piezometry")
  }

  /**
   * Each value's string is used as a query-string key, for example CITY_CODE gives cityCode=....
   */
  object Param extends Enumeration {
    type Param = Value
    val DEPARTMENT_CODE: Param = Value("departmentCode")
    val CITY_CODE: Param = Value("cityCode")
    val SIREN: Param = Value("siren")
    val SIRET: Param = Value("siret")
    val PAGE: Param = Value("page")
  }

  /**
   * The implicit api val is the API argument for every call made inside a subclass. ws and token
   * come from the implicit constructor vals that each subclass declares.
   */
  sealed abstract class Client(apiParam: API.API) {
    implicit val api: API.API = apiParam

    /**
     * The overloads below only adapt their arguments: each passes empty defaults to the
     * three-argument call, which does all the work.
     */
    protected def call[T](before: Option[String => Unit])
                         (implicit ws: WSClient, api: API.API, token: String, reads: Reads[T]): Try[Option[T]] =
      call[T](Seq(), Seq(), before)

    protected def call[T](path: String, before: Option[String => Unit])
                         (implicit ws: WSClient, api: API.API, token: String, reads: Reads[T]): Try[Option[T]] =
      call[T](Seq(path), Seq(), before)

    protected def callPath[T](path: Seq[String], before: Option[String => Unit])
                             (implicit ws: WSClient, api: API.API, token: String, reads: Reads[T]): Try[Option[T]] =
      call[T](path, Seq(), before)

    protected def call[T](params: (Param.Param, String), before: Option[String => Unit])
                         (implicit ws: WSClient, api: API.API, token: String, reads: Reads[T]): Try[Option[T]] =
      call[T](Seq(), Seq(params), before)

    protected def callParams[T](params: Seq[(Param.Param, String)], before: Option[String => Unit])
                               (implicit ws: WSClient, api: API.API, token: String, reads: Reads[T]): Try[Option[T]] =
      call[T](Seq(), params, before)

    /**
     * The last parameter group needs WSClient, API, the token String and a Reads for T to all be
     * implicitly in scope.
     */
    protected def call[T](path: Seq[String], params: Seq[(Param.Param, String)], before: Option[String => Unit])
                         (implicit ws: WSClient, api: API.API, token: String, reads: Reads[T]): Try[Option[T]] = {
      // Pairs are joined as key=value with & after a leading ?, and values are appended exactly as
      // given. For example, Seq(CITY_CODE -> "X", PAGE -> "2") gives ?cityCode=X&page=2.
      val formattedParams =
        if (params.isEmpty) ""
        else params.map(param => param._1.toString + "=" + param._2).mkString("?", "&", "")
      // Traced example: PiezometryAPI.getStationsByDepartment("D") builds base +
      // piezometry/stations?departmentCode=D.
      val formattedPath = if (path.isEmpty) "" else "/" + path.mkString("/")
      val url = AQUA6BO_URL + api.toString + formattedPath + formattedParams
      // Runs outside any Try, so an exception thrown by the callback escapes call instead of
      // becoming a Failure.
      before.foreach(_ (url))
      val future = ws.url(url)
        .withRequestTimeout(TIMEOUT)
        .withHeaders(AUTH_HEAD -> token)
        .get()
      // Blocks until the response arrives; a timeout or a transport error becomes a Failure here.
      val response = Try(Await.result(future, TIMEOUT))
      response
        .map { r: WSResponse =>
          // Inside Try.map, so a thrown exception becomes a Failure, including a JSON shape
          // mismatch from as[T].
          r.status match {
            case 200 => Some(r.json.as[T])
            case 404 => None
            // The error message holds the URL, the status code and the status text, each separated
            // as shown.
            case _ => throw new Exception(url + "\n" + r.status + " : " + r.statusText)
          }
        }
    }
  }

  case class RegionAPI()(implicit val ws: WSClient, val token: String) extends Client(API.REGION) {
    /**
     * A 404 on the collection becomes an empty Seq, so callers can't tell it apart from an empty
     * list.
     */
    def getAll(before: Option[String => Unit] = None): Try[Seq[Region]] =
      call[Seq[Region]](before).map {
        case Some(regions) => regions
        case None => Seq()
      }

    /**
     * The code is used as a single path segment, for example regions/<code>.
     */
    def get(code: String, before: Option[String => Unit] = None): Try[Option[Region]] =
      call[Region](code, before)
  }

  case class DepartmentAPI()(implicit val ws: WSClient, val token: String) extends Client(API.DEPARTMENT) {
    def getAll(before: Option[String => Unit] = None): Try[Seq[Department]] =
      call[Seq[Department]](before).map {
        case Some(values) => values
        case None => Seq()
      }

    def get(code: String, before: Option[String => Unit] = None): Try[Option[Department]] =
      call[Department](code, before)
  }

  case class CityAPI()(implicit val ws: WSClient, val token: String) extends Client(API.CITY) {
    def getByDepartment(departmentCode: String, before: Option[String => Unit] = None): Try[Seq[City]] =
      // Queries cities?departmentCode=<code>; a 404 gives an empty Seq.
      call[Seq[City]](Param.DEPARTMENT_CODE -> departmentCode, before).map {
        case Some(cities) => cities
        case None => Seq()
      }

    def get(code: String, before: Option[String => Unit] = None): Try[Option[City]] =
      call[City](code, before)
  }

  case class WatershedAPI()(implicit val ws: WSClient, val token: String) extends Client(API.WATERSHED) {
    /**
     * The single-item getters fetch one of five levels (basins, regions, sectors, subsectors,
     * areas) with matching model types Watershed0 to Watershed4.
     */
    def getBasin(code: String, before: Option[String => Unit] = None): Try[Option[Watershed0]] =
      callPath[Watershed0](Seq("basins", code), before)

    def getRegion(code: String, before: Option[String => Unit] = None): Try[Option[Watershed1]] =
      callPath[Watershed1](Seq("regions", code), before)

    def getSector(code: String, before: Option[String => Unit] = None): Try[Option[Watershed2]] =
      callPath[Watershed2](Seq("sectors", code), before)

    def getSubSector(code: String, before: Option[String => Unit] = None): Try[Option[Watershed3]] =
      callPath[Watershed3](Seq("subsectors", code), before)

    def getArea(code: String, before: Option[String => Unit] = None): Try[Option[Watershed4]] =
      callPath[Watershed4](Seq("areas", code), before)

    /**
     * The list getters return the Head variants of each level rather than the full models.
     */
    def getBasins(before: Option[String => Unit] = None): Try[Seq[Watershed0Head]] =
      call[Seq[Watershed0Head]]("basins", before).map {
        case Some(watersheds) => watersheds
        case None => Seq()
      }

    def getRegions(before: Option[String => Unit] = None): Try[Seq[Watershed1Head]] =
      call[Seq[Watershed1Head]]("regions", before).map {
        case Some(regions) => regions
        case None => Seq()
      }

    def getSectors(before: Option[String => Unit] = None): Try[Seq[Watershed2Head]] =
      call[Seq[Watershed2Head]]("sectors", before).map {
        case Some(sectors) => sectors
        case None => Seq()
      }

    def getSubSectors(before: Option[String => Unit] = None): Try[Seq[Watershed3Head]] =
      call[Seq[Watershed3Head]]("subsectors", before).map {
        case Some(subsectors) => subsectors
        case None => Seq()
      }

    def getAreas(before: Option[String => Unit] = None): Try[Seq[Watershed4Head]] =
      call[Seq[Watershed4Head]]("areas", before).map {
        case Some(areas) => areas
        case None => Seq()
      }

    /**
     * Nested lookup: getSectorsByRegion("R") requests watersheds/regions/R/sectors.
     */
    def getSectorsByRegion(code: String, before: Option[String => Unit] = None): Try[Seq[Watershed2]] =
      callPath[Seq[Watershed2]](Seq("regions", code, "sectors"), before).map {
        case Some(sectors) => sectors
        case None => Seq()
      }

    def getSubSectorsByRegion(code: String, before: Option[String => Unit] = None): Try[Seq[Watershed3]] =
      callPath[Seq[Watershed3]](Seq("regions", code, "subsectors"), before).map {
        case Some(subsectors) => subsectors
        case None => Seq()
      }

    /**
     * Example: region "R" and sector "S" request watersheds/regions/R/sectors/S/areas.
     */
    def getAreasBySector(region: String, sector: String, before: Option[String => Unit] = None): Try[Seq[Watershed4]] =
      callPath[Seq[Watershed4]](Seq("regions", region, "sectors", sector, "areas"), before).map {
        case Some(areas) => areas
        case None => Seq()
      }
  }

  case class LegalEntityAPI()(implicit val ws: WSClient, val token: String) extends Client(API.LEGAL_ENTITY) {
    def get(code: String, before: Option[String => Unit] = None): Try[Option[LegalEntity]] =
      call[LegalEntity](code, before)
  }

  case class EstablishmentAPI()(implicit val ws: WSClient, val token: String) extends Client(API.ESTABLISHMENT) {
    /**
     * The page number goes into the query with the city code, for example
     * establishments?cityCode=C&page=3.
     */
    def getByCity(cityCode: String, page: Int, before: Option[String => Unit] = None): Try[Pagination[Seq[Establishment]]] =
      callParams[Pagination[Seq[Establishment]]](
        Seq(Param.CITY_CODE -> cityCode, Param.PAGE -> page.toString), before)
        .map {
          case Some(pagination) => pagination
          // A 404 becomes a Pagination holding an empty Seq, 0 and false, not a failure.
          case None => Pagination(Seq[Establishment](), 0, false)
        }

    def getByLegalEntity(siren: String, before: Option[String => Unit] = None): Try[Seq[Establishment]] =
      // Filters by the siren query parameter; a 404 gives an empty Seq.
      call[Seq[Establishment]](Param.SIREN -> siren, before).map {
        case Some(values) => values
        case None => Seq()
      }

    def get(code: String, before: Option[String => Unit] = None): Try[Option[Establishment]] =
      call[Establishment](code, before)
  }

  case class ICPE_API()(implicit val ws: WSClient, val token: String) extends Client(API.ICPE) {
    def getAll(before: Option[String => Unit] = None): Try[Seq[ICPE.A6BO_ICPE]] =
      call[Seq[ICPE.A6BO_ICPE]](before).map {
        case Some(values) => values
        case None => Seq()
      }

    def getByDepartment(departmentCode: String, before: Option[String => Unit] = None): Try[Seq[ICPE.A6BO_ICPE]] =
      call[Seq[ICPE.A6BO_ICPE]](Param.DEPARTMENT_CODE -> departmentCode, before).map {
        case Some(values) => values
        case None => Seq()
      }

    def getByCity(cityCode: String, before: Option[String => Unit] = None): Try[Seq[ICPE.A6BO_ICPE]] =
      call[Seq[ICPE.A6BO_ICPE]](Param.CITY_CODE -> cityCode, before).map {
        case Some(values) => values
        case None => Seq()
      }

    /**
     * Unlike the other query-based methods, this one expects a single object, so a 404 gives None.
     */
    def getBySiret(siret: String, before: Option[String => Unit] = None): Try[Option[ICPE.A6BO_ICPE]] =
      call[ICPE.A6BO_ICPE](Param.SIRET -> siret, before)

    def get(code: String, before: Option[String => Unit] = None): Try[Option[ICPE.A6BO_ICPE]] =
      call[ICPE.A6BO_ICPE](code, before)
  }

  case class PiezometryAPI()(implicit val ws: WSClient, val token: String) extends Client(API.PIEZOMETRY) {
    def getStationsByDepartment(departmentCode: String,
                                before: Option[String => Unit] = None): Try[Seq[Piezometer]] =
      call[Seq[Piezometer]](Seq("stations"), Seq(Param.DEPARTMENT_CODE -> departmentCode), before)
        .map {
        case Some(stations) => stations
        case None => Seq()
      }

    def getStationsByCity(cityCode: String, before: Option[String => Unit] = None): Try[Seq[Piezometer]] =
      call[Seq[Piezometer]](Seq("stations"), Seq(Param.CITY_CODE -> cityCode), before).map {
        case Some(stations) => stations
        case None => Seq()
      }

    def getStation(code: String, before: Option[String => Unit] = None): Try[Option[Piezometer]] =
      // Slashes in the code become underscores so the code stays one path segment. For example,
      // "A/1" requests piezometry/stations/A_1.
      callPath[Piezometer](Seq("stations", code.replaceAll("/", "_")), before)

    def getChronicles(code: String, before: Option[String => Unit] = None): Try[Seq[Chronicle]] =
      // Uses the same slash replacement as getStation and appends measures; a 404 gives an empty
      // Seq.
      callPath[Seq[Chronicle]](Seq("stations", code.replaceAll("/", "_"), "measures"), before).map {
        case Some(chronicles) => chronicles
        case None => Seq()
      }
  }

}
