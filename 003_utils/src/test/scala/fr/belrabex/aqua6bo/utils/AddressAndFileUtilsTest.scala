/*
 * Checks AddressUtils and FileUtils against the server from StandInServer.start. Its /search/
 * context returns the addresses whose label holds every word of q, at most limit of them. The
 * search URL ends in q=, so the query text is appended to it.
 */
package fr.belrabex.aqua6bo.utils

import java.net.ServerSocket
import java.nio.file.Files

import akka.actor.ActorSystem
import akka.stream.ActorMaterializer
import fr.belrabex.aqua6bo.stubs.StandInServer
import org.scalatest.{BeforeAndAfterAll, FunSuite}
import play.api.libs.json.{JsArray, Json}
import play.api.libs.ws.WSClient
import play.api.libs.ws.ahc.AhcWSClient

class AddressAndFileUtilsTest extends FunSuite with BeforeAndAfterAll {
  private val server = StandInServer.start(0)
  private val searchUrl = s"http://localhost:${server.getAddress.getPort}/search/?limit=10&q="
  // AddressUtils reads its URL once, when it is first used.
  System.setProperty("aqua6bo.address.url", searchUrl)
  private implicit val system: ActorSystem = ActorSystem("AddressAndFileUtilsTest")
  private implicit val ws: WSClient = AhcWSClient()(ActorMaterializer())

  override def afterAll(): Unit = {
    ws.close()
    system.terminate()
    server.stop(0)
  }

  private def labels(cityCode: Option[String], `type`: Option[String]) =
    AddressUtils.get("rue de la paix", cityCode, `type`).get.map(_.properties.get.value("label").as[String])

  // The server ignores city code and type, so AddressUtils applies these filters to the four
  // results. The city code is matched against each feature's city code, which differs from the
  // postal code shown in the label.
  test("address search, filtered by city code, by type, by both") {
    assert(labels(None, None).size == 4)
    assert(labels(Some("39300"), None) == Seq("Rue de la Paix 39000 Lons-le-Saunier", "4 Rue de la Paix 39000 Lons-le-Saunier"))
    assert(labels(None, Some("street")) == Seq("Rue de la Paix 01000 Bourg-en-Bresse", "Rue de la Paix 39000 Lons-le-Saunier"))
    assert(labels(Some("01053"), Some("housenumber")) == Seq("12 Rue de la Paix 01000 Bourg-en-Bresse"))
  }

  test("an address search answered with a non-200 status is a Failure") {
    // A blank query holds no word, so the server answers 400.
    assert(AddressUtils.get(" ").failed.get.getMessage.startsWith("400"))
  }

  test("a download lands in the temp subfolder, where getFile finds it") {
    val file = FileUtils.downloadFile("paix.json", searchUrl + "paix", "aqua6bo-test").get
    assert(file.getParentFile == FileUtils.tempDirectory("aqua6bo-test"))
    assert((Json.parse(Files.readAllBytes(file.toPath)) \ "features").as[JsArray].value.size == 4)
    assert(FileUtils.getFile("paix.json", "aqua6bo-test").contains(file))
  }

  test("a failed download or a non-200 answer is a Failure and leaves no earlier copy") {
    // This first download leaves a copy, so the checks below show that a failed download removes
    // it.
    FileUtils.downloadFile("closed.json", searchUrl + "paix", "aqua6bo-test").get
    // Binding a socket and then closing it yields a port where nothing listens, so the connection
    // fails.
    val socket = new ServerSocket(0)
    val closedPort = socket.getLocalPort
    socket.close()
    assert(FileUtils.downloadFile("closed.json", s"http://localhost:$closedPort/", "aqua6bo-test").isFailure)
    assert(FileUtils.getFile("closed.json", "aqua6bo-test").isEmpty)
    FileUtils.downloadFile("refused.json", searchUrl + "paix", "aqua6bo-test").get
    // A /data/ path requested without an Authorization header gets 401.
    val refused = FileUtils.downloadFile("refused.json", s"http://localhost:${server.getAddress.getPort}/data/regions", "aqua6bo-test")
    assert(refused.failed.get.getMessage.startsWith("401"))
    assert(FileUtils.getFile("refused.json", "aqua6bo-test").isEmpty)
  }
}
