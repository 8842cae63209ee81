/*
 * Runs each Aqua6BOClient API against the server from StandInServer.start, which answers GET under
 * /data/ from its JSON files. Every expected code, name and order below is therefore the content
 * and order of those files. Each API takes the WSClient and the token as implicits. Lookups return
 * a Try of an Option or a Seq, hence the .get and .get.get. A 404 becomes an empty result, and any
 * other status becomes a Failure.
 */
package fr.belrabex.aqua6bo.client

import akka.actor.ActorSystem
import akka.stream.ActorMaterializer
import fr.belrabex.aqua6bo.client.Aqua6BOClient._
import fr.belrabex.aqua6bo.models.legalEntity.LegalEntity
import fr.belrabex.aqua6bo.models.result.Pagination
import fr.belrabex.aqua6bo.stubs.StandInServer
import org.scalatest.{BeforeAndAfterAll, FunSuite}
import play.api.libs.ws.WSClient
import play.api.libs.ws.ahc.AhcWSClient
import play.extras.geojson.Polygon

class Aqua6BOClientTest extends FunSuite with BeforeAndAfterAll {
  /**
   * Port 0 lets the OS pick a free port, so the base URL has to be built from the address the
   * server is bound to.
   */
  private val server = StandInServer.start(0)
  private val base = s"http://localhost:${server.getAddress.getPort}/data/"
  // Aqua6BOClient reads its URL once, when it is first used.
  System.setProperty("aqua6bo.url", base)
  private implicit val system: ActorSystem = ActorSystem("Aqua6BOClientTest")
  private implicit val ws: WSClient = AhcWSClient()(ActorMaterializer())
  /**
   * Any non-empty value works, because the /data/ context answers 401 only when the Authorization
   * header is absent or empty, as happens with the empty token used further down.
   */
  private implicit val token: String = "token"

  /**
   * The WSClient is closed before the actor system behind its materializer ends, and the server is
   * stopped last, with no delay.
   */
  override def afterAll(): Unit = {
    ws.close()
    system.terminate()
    server.stop(0)
  }

  test("regions: all, one by code") {
    assert(RegionAPI().getAll().get.map(_.code) == Seq("84", "27", "01"))
    assert(RegionAPI().get("27").get.map(_.name).contains("Bourgogne-Franche-Comté"))
  }

  test("departments: all, one by code") {
    assert(DepartmentAPI().getAll().get.map(_.code) == Seq("01", "39", "971"))
    assert(DepartmentAPI().get("971").get.exists(_.isDOM))
  }

  test("cities: of a department, one by code") {
    assert(CityAPI().getByDepartment("01").get.map(_.code) == Seq("01053", "01004"))
    assert(CityAPI().get("39300").get.map(_.name).contains("Lons-le-Saunier"))
  }

  // A lookup by code gives the whole unit with its outline, whereas the list calls in the next
  // test get items from which the server removed the outline.
  test("watersheds: one unit by code at each level, with its outline") {
    val api = WatershedAPI()
    val units = Seq(api.getBasin("06"), api.getRegion("V"), api.getSector("V2"), api.getSubSector("V11"), api.getArea("V100"))
      .map(_.get.get)
    assert(units.map(_.code) == Seq("06", "V", "V2", "V11", "V100"))
    assert(units.forall(_.outline.isInstanceOf[Polygon[_]]))
    assert(api.getArea("V100").get.get.outFallPK.contains(12.5))
  }

  test("watersheds: the heads at each level") {
    val api = WatershedAPI()
    assert(api.getBasins().get.map(_.code) == Seq("06", "02"))
    assert(api.getRegions().get.map(_.name) == Seq("Le Rhône", "La Saône"))
    assert(api.getSectors().get.map(_.regionCode.get) == Seq("V", "V", "U"))
    assert(api.getSubSectors().get.map(_.code) == Seq("V10", "V11", "V20", "U20"))
    assert(api.getAreas().get.map(_.subSectorCode.get) == Seq("V10", "V10", "V11", "V20", "U20"))
  }

  // The server walks down the levels: a region's sectors by regionCode, their subsectors by
  // sectorCode, and a sector's areas through that sector's subsectors by subSectorCode, so
  // getAreasBySector("V", "V1") reaches units two levels below the sector.
  test("watersheds: sectors and subsectors of a region, areas of a sector") {
    val api = WatershedAPI()
    assert(api.getSectorsByRegion("V").get.map(_.code) == Seq("V1", "V2"))
    assert(api.getSubSectorsByRegion("V").get.map(_.code) == Seq("V10", "V11", "V20"))
    assert(api.getAreasBySector("V", "V1").get.map(_.code) == Seq("V100", "V101", "V110"))
  }

  test("legal entity by SIREN") {
    assert(LegalEntityAPI().get("100000001").get.contains(LegalEntity("100000001", "Laiterie de la Bresse")))
  }

  test("establishments: a city's pages, a SIREN's, one by SIRET") {
    val api = EstablishmentAPI()
    // With two items per page, city 01053's three establishments give page 0 with two items and
    // hasNext (3 > 2), then page 1 with one item and no next page (3 > 4 is false).
    val first = api.getByCity("01053", 0).get
    val second = api.getByCity("01053", 1).get
    assert(first.data.map(_.nic) == Seq("00011", "00029") && first.hasNext)
    assert(second.data.map(_.nic) == Seq("00018") && second.page == 1 && !second.hasNext)
    assert(api.getByLegalEntity("100000002").get.map(_.siret) == Seq("10000000200018", "10000000200026"))
    val one = api.get("10000000100011").get.get
    assert(one.mainAddress.toString.startsWith("12 RUE DE LA PAIX, 01000 BOURG-EN-BRESSE"))
    assert(one.banner == Seq("LAITERIE BRESSANE") && one.creationDate.get.getMillis == 946684800000L)
  }

  test("ICPE sites: all, of a department, of a city, by SIRET, by code") {
    val api = ICPE_API()
    assert(api.getAll().get.size == 3)
    assert(api.getByDepartment("01").get.map(_.code) == Seq("0061.00001", "0061.00002"))
    assert(api.getByCity("01004").get.map(_.name) == Seq("CARRIERES DU REVERMONT"))
    // getBySiret yields at most one site, the first match, and its details are optional, hence the
    // flatMap before the first rubric is taken.
    assert(api.getBySiret("10000000100011").get.flatMap(_.details).map(_.head.rubric).contains("2230"))
    assert(api.get("0062.00001").get.map(_.cityCode).contains("39300"))
  }

  test("piezometry: stations of a department and of a city, one station, its measures") {
    val api = PiezometryAPI()
    assert(api.getStationsByDepartment("01").get.map(_.code) == Seq("06512X0037/P1", "06512X0040", "06513X0012"))
    assert(api.getStationsByCity("01053").get.size == 2)
    assert(api.getStation("06512X0037/P1").get.flatMap(_.peLabel).contains("Nappe de la Bresse"))
    assert(api.getChronicles("06512X0037/P1").get.map(_.levelMeasure) == Seq(221.4, 221.3))
  }

  test("a 404 gives None, an empty list or an empty page") {
    assert(RegionAPI().get("00").get.isEmpty)
    assert(WatershedAPI().getSectorsByRegion("Z").get.isEmpty)
    // Page 5 holds no item, so the server answers 404, which the client turns into an empty page 0
    // with hasNext false.
    assert(EstablishmentAPI().getByCity("01053", 5).get == Pagination(Seq(), 0, false))
  }

  test("another status is a Failure holding the URL and the status") {
    // Passing the implicits by hand with an empty token gets a 401, which getAll reports as a
    // Failure.
    val failure = RegionAPI()(ws, "").getAll().failed.get
    assert(failure.getMessage.contains(base + "regions") && failure.getMessage.contains("401"))
  }

  test("the before hook gets the URL, a station's '/' sent as '_'") {
    var seen = ""
    // Some(seen = _) is a String => Unit hook that records the URL; the assertion reads it as soon
    // as getStation returns.
    PiezometryAPI().getStation("06512X0037/P1", Some(seen = _))
    assert(seen == base + "piezometry/stations/06512X0037_P1")
  }
}
