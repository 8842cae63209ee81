/*
 * Prints the regions, then the cities of one department. For the first of those cities it prints
 * each piezometric station with the count of its measures, then the results of an address search.
 * Each .get rethrows a failed call, and the finally block still closes the WSClient and ends the
 * actor system.
 */
package fr.belrabex.aqua6bo.example

import akka.actor.ActorSystem
import akka.stream.ActorMaterializer
import fr.belrabex.aqua6bo.client.Aqua6BOClient._
import fr.belrabex.aqua6bo.utils.AddressUtils
import play.api.libs.ws.WSClient
import play.api.libs.ws.ahc.AhcWSClient

/**
 * Calls the library as a caller does: Example TOKEN DEPARTMENT_CODE ADDRESS_QUERY…
 * The services' URLs come from -Daqua6bo.url and -Daqua6bo.address.url.
 */
object Example {
  def main(args: Array[String]): Unit = {
    // With fewer than three arguments the program exits with status 2 before any service is
    // called.
    if (args.length < 3) {
      System.err.println("usage: Example TOKEN DEPARTMENT_CODE ADDRESS_QUERY…")
      sys.exit(2)
    }
    implicit val token: String = args(0)
    val departmentCode = args(1)
    // Every argument after the department code is joined with spaces into one query.
    val query = args.drop(2).mkString(" ")
    implicit val system: ActorSystem = ActorSystem("Example")
    implicit val ws: WSClient = AhcWSClient()(ActorMaterializer())
    try {
      println("Regions:")
      RegionAPI().getAll().get.foreach(region => println(s"  ${region.code} ${region.name}"))
      val cities = CityAPI().getByDepartment(departmentCode).get
      println(s"Cities of department $departmentCode:")
      cities.foreach(city => println(s"  ${city.code} ${city.name}"))
      cities.headOption.foreach { city =>
        println(s"Piezometric stations of ${city.name}:")
        PiezometryAPI().getStationsByCity(city.code).get.foreach { station =>
          println(s"  ${station.code}: ${PiezometryAPI().getChronicles(station.code).get.size} measures")
        }
      }
      println(s"Addresses found for '$query':")
      AddressUtils.get(query).get.foreach(address => println("  " + address.properties.get.value("label").as[String]))
    } finally {
      ws.close()
      system.terminate()
    }
  }
}
