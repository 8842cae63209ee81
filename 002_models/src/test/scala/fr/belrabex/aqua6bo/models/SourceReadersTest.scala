/*
 * Checks the readers that build models from the sources' own shapes. Establishment.reads and
 * reads2 each read a flat record of strings. ICPE.fromFeature reads a GeoJSON feature plus an
 * optional map of details, and the watershed units come from features or maps. The piezometry
 * readers work with their NSA code lists. Most cases show how text, an empty string, a JSON null
 * or a missing key becomes a typed field, a None or an error.
 */
package fr.belrabex.aqua6bo.models

import fr.belrabex.aqua6bo.models.establishment._
import fr.belrabex.aqua6bo.models.icpe._
import fr.belrabex.aqua6bo.models.nsa._
import fr.belrabex.aqua6bo.models.piezometry.{Chronicle, Piezometer}
import fr.belrabex.aqua6bo.models.utils.Utils._
import fr.belrabex.aqua6bo.models.watershed._
import org.joda.time.{DateTime, DateTimeZone}
import org.scalatest.FunSuite
import play.api.libs.json._
import play.extras.geojson.{Feature, LngLat, Point, Polygon}

import scala.collection.JavaConverters._

class SourceReadersTest extends FunSuite {
  private val outline = Polygon(Seq(Seq(LngLat(5, 46), LngLat(5.1, 46), LngLat(5, 46.1), LngLat(5, 46))))

  private def feature(properties: (String, Json.JsValueWrapper)*) = Feature(outline, Some(Json.obj(properties: _*)))

  /**
   * ICPE.fromFeature's details map holds its nested lists as Java lists of LinkedHashMap, so the
   * test builds them that way.
   */
  private def javaList(maps: Map[String, Object]*): java.util.List[java.util.LinkedHashMap[String, Object]] =
    maps.map(map => new java.util.LinkedHashMap[String, Object](map.asJava)).asJava

  /**
   * Every value is a string, numbers and booleans included, and the keys ending in _2 fill the
   * secondary address.
   */
  private val establishment = Json.obj("siren" -> "100000001", "siret" -> "10000000100011", "nic" -> "00011",
    "statut_diffusion" -> "O", "date_creation" -> "2000-01-31", "tranche_effectifs" -> "11", "annee_effectifs" -> "2019",
    "date_dernier_traitement" -> "2020-02-01T10:30:00", "etablissement_siege" -> "true", "nombre_periodes" -> "3",
    "numero_voie" -> "12", "indice_repetition" -> "B", "type_voie" -> "RUE", "libelle_voie" -> "DE LA PAIX",
    "code_postal" -> "01000", "libelle_commune" -> "BOURG", "code_commune" -> "01053", "complement_adresse" -> "BAT A",
    "libelle_voie_2" -> "DES ALPES", "code_pays_etranger_2" -> "99109", "date_debut" -> "2010-05-01",
    "etat_administratif" -> "F", "enseigne_1" -> "ONE", "enseigne_3" -> "THREE", "denomination_usuelle" -> "LAITERIE",
    "activite_principale" -> "10.51A", "caractere_employeur" -> "N", "geo_score" -> "0.9", "longitude" -> "5.2",
    "latitude" -> "46.2")

  test("Establishment.reads, with its main and secondary address") {
    val e = establishment.as(Establishment.reads)
    // Text becomes typed values: O gives a broadcast status of true and 11 gives the employee
    // range _11. The year, the headquarters flag and the period count are parsed from their
    // strings.
    assert((e.siret, e.broadcastStatus, e.employeeRange, e.employeeYear, e.isHeadquarters, e.periodCount) ==
      ("10000000100011", true, Some(EmployeeRange._11), Some(2019), Some(true), Some(3)))
    assert(e.creationDate.contains(new DateTime(2000, 1, 31, 0, 0)))
    assert(e.lastTreatment.contains(new DateTime(2020, 2, 1, 10, 30)))
    // The lane number and its repetition index are joined with no space (12B), and the complement
    // comes after the city label.
    assert(e.mainAddress.toString == "12B RUE DE LA PAIX, 01000 BOURG    BAT A")
    assert(e.mainAddress.cityCode.contains("01053"))
    assert(e.secondaryAddress.laneLabel.contains("DES ALPES") && e.secondaryAddress.foreignCountryCode.contains("99109"))
    // The secondary address takes only the _2 keys, so the main address's lane number does not
    // carry over to it.
    assert(e.secondaryAddress.laneNumber.isEmpty)
    // F maps to CLOSE, and banner keeps the numbered signs that are present, in order, skipping
    // the missing enseigne_2.
    assert(e.administrativeState.contains(AdministrativeState.CLOSE) && e.banner == Seq("ONE", "THREE"))
    assert(e.isEmployer.contains(false) && e.x.contains(5.2) && e.y.contains(46.2))
  }

  test("Establishment.reads: coordinates stay only with a positive geo score; a restricted broadcast status; unknown codes") {
    // A geo score of 0 drops both coordinates, and so does a missing score (next assertion); N
    // gives a broadcast status of false.
    val unscored = establishment ++ Json.obj("geo_score" -> "0", "statut_diffusion" -> "N")
    val e = unscored.as(Establishment.reads)
    assert(e.x.isEmpty && e.y.isEmpty && !e.broadcastStatus)
    assert((establishment - "geo_score").as(Establishment.reads).x.isEmpty)
    // An unknown employee range or administrative state code is a JsError, not a None.
    assert((establishment ++ Json.obj("tranche_effectifs" -> "99")).validate(Establishment.reads).isError)
    assert((establishment ++ Json.obj("etat_administratif" -> "a")).validate(Establishment.reads).isError)
  }

  // reads2 takes another source shape. It has a compact yyyyMMdd date, a siege flag of 1 and a
  // single sign. Its city code is built from department plus commune (01 + 053 = 01053).
  test("Establishment.reads2: the city code from its parts, and the constant fields") {
    val e = Json.obj("siren" -> "100000001", "siret" -> "10000000100011", "nic" -> "00011",
      "date_creation" -> "20000131", "tranche_effectif_salarie" -> "NN", "is_siege" -> "1", "enseigne" -> "ONE",
      "l1_normalisee" -> "LAITERIE", "departement" -> "01", "commune" -> "053", "libelle_voie" -> "DE LA PAIX",
      "code_pays_etranger" -> "99109", "geo_score" -> "1", "longitude" -> "5.2", "latitude" -> "46.2")
      .as(Establishment.reads2)
    assert(e.creationDate.contains(new DateTime(2000, 1, 31, 0, 0)) && e.employeeRange.contains(EmployeeRange.NN))
    assert(e.isHeadquarters.contains(true) && e.banner == Seq("ONE") && e.usualDenomination.contains("LAITERIE"))
    assert(e.mainAddress.cityCode.contains("01053") && e.mainAddress.laneLabel.contains("DE LA PAIX"))
    // In this shape the foreign country code is not put into the main address.
    assert(e.mainAddress.foreignCountryCode.isEmpty && e.x.contains(5.2))
    // Fields this shape lacks get fixed values: a broadcast status of true, the active state, no
    // period count, no employer flag, and a secondary address in which every field is None.
    assert(e.broadcastStatus && e.periodCount.isEmpty && e.isEmployer.isEmpty)
    assert(e.administrativeState.contains(AdministrativeState.ACTIVE))
    assert(e.secondaryAddress.productIterator.forall(_ == None))
  }

  /**
   * The polygon from the helper is swapped for a point, and that point gives the site's x and y.
   */
  private val site = feature("code_s3ic" -> "0061.00001", "nom_ets" -> "LAITERIE", "num_dep" -> "01",
    "cd_insee" -> "01053", "cd_postal" -> "01000", "code_naf" -> "", "num_siret" -> "10000000100011", "regime" -> "NC",
    "ippc" -> 1, "seveso" -> "SB", "famille_ic" -> "Carrières", "url_fiche" -> "https://icpe.example/1", "precis_loc" -> 3)
    .copy(geometry = Point(LngLat(5.2, 46.2)))

  test("ICPE.fromFeature, without and with details") {
    val bare = ICPE.fromFeature(site, None)
    // An empty NAF gives None, NC gives Regime.UNKNOWN, ippc 1 gives true, SB gives Seveso.LOW and
    // Carrières gives Family.QUARRIES.
    assert((bare.x, bare.y, bare.naf, bare.siret, bare.regime, bare.ippc, bare.seveso, bare.family) ==
      (5.2, 46.2, None, Some("10000000100011"), Regime.UNKNOWN, true, Some(Seveso.LOW), Family.QUARRIES))
    // With no details map, the address and details stay empty, while accuracy comes from
    // precis_loc.
    assert(bare.rayon.isEmpty && bare.accuracy.contains(3) && bare.address.isEmpty && bare.details.isEmpty)

    // This detail is used twice. With volume as an Integer it reads as Some(7), and with the
    // string 7 it reads as None; an empty unit gives None.
    val detail = Map[String, Object]("activite" -> "Lait", "ali" -> "ALI", "date_autorisation" -> "2001-02-03",
      "etat_activite" -> "En fonctionnement", "regime_autorise" -> "A", "rubrique" -> "2230", "unite" -> "",
      "volume" -> Integer.valueOf(7))
    // The document date is written day first with slashes, unlike the dashed, year-first dates in
    // the details.
    val document = Map[String, Object]("date" -> "04/05/2019", "description" -> "Arrêté", "type" -> "AP",
      "url" -> "https://icpe.example/doc")
    // Java booleans give Some(true) and Some(false); an inspection date of - gives None, while a
    // real date gives a value.
    val details = Map[String, Object]("adresse" -> "12 rue de la Paix", "basol" -> java.lang.Boolean.TRUE,
      "date_inspection" -> "-", "details" -> javaList(detail, detail.updated("volume", "7")),
      "documents" -> javaList(document), "etat_activite" -> "En fonctionnement", "ied_mtd" -> "Non",
      "irep" -> java.lang.Boolean.FALSE, "priorite_nationale" -> "Non")
    val full = ICPE.fromFeature(site, Some(details))
    assert(full.address.contains("12 rue de la Paix") && full.basol.contains(true) && full.irep.contains(false))
    assert(full.inspectionDate.isEmpty)
    assert(full.details.get == Seq(
      Detail("Lait", "ALI", Some(new DateTime(2001, 2, 3, 0, 0)), "En fonctionnement", "A", "2230", None, Some(7)),
      Detail("Lait", "ALI", Some(new DateTime(2001, 2, 3, 0, 0)), "En fonctionnement", "A", "2230", None, None)))
    assert(full.documents.get == Seq(Document(new DateTime(2019, 5, 4, 0, 0), "Arrêté", "AP", "https://icpe.example/doc")))
    val inspected = ICPE.fromFeature(site, Some(details.updated("date_inspection", "2019-06-07")))
    assert(inspected.inspectionDate.contains(new DateTime(2019, 6, 7, 0, 0)))
  }

  test("Regime, Seveso and Family refuse an unknown value") {
    // A bad regime inside a feature throws a JsResultException out of fromFeature instead of
    // returning an error.
    assertThrows[JsResultException](ICPE.fromFeature(site.copy(properties = site.properties.map(_ + ("regime" -> JsString("X")))), None))
    // toSeveso matches case-sensitively, so sb is not SB and fails with a MatchError.
    assertThrows[MatchError](Seveso.toSeveso("sb"))
    assert(JsString("industries").validate[Family].isError && JsString("X").validate[Seveso].isError)
    assert(JsNumber(1).validate[Regime].isError)
  }

  test("Watershed0..4.fromFeature, with and without their optional keys") {
    // Each level reads its own Cd and Lb property keys, and the feature's geometry becomes the
    // outline.
    assert(Watershed0.fromFeature(feature("CdBH" -> "06", "LbBH" -> "Rhône")) == Watershed0("06", "Rhône", outline))
    assert(Watershed1.fromFeature(feature("CdRegionHydro" -> "V", "LbRegionHydro" -> "Rhône")) == Watershed1("V", "Rhône", outline))
    assert(Watershed2.fromFeature(feature("CdSecteurHydro" -> "V1", "LbSecteurHydro" -> "Amont", "CdRegionHydro" -> "V")) ==
      Watershed2("V1", Some("Amont"), Some("V"), outline))
    // An empty parent code and a missing label both become None.
    assert(Watershed2.fromFeature(feature("CdSecteurHydro" -> "V1", "CdRegionHydro" -> "")) == Watershed2("V1", None, None, outline))
    assert(Watershed3.fromFeature(feature("CdSousSecteurHydro" -> "V10", "CdSecteurHydro" -> "V1")) ==
      Watershed3("V10", None, Some("V1"), outline))
    // PkExutoire as a JSON number gives Some(12.5), and a JSON null gives None.
    assert(Watershed4.fromFeature(feature("CdZoneHydro" -> "V100", "LbZoneHydro" -> "Aval", "CdSousSecteurHydro" -> "V10",
      "CdEntiteHydrographique" -> "V---0000", "PkExutoire" -> 12.5, "IDNoeudHydrographique" -> JsNull)) ==
      Watershed4("V100", Some("Aval"), Some("V10"), Some("V---0000"), Some(12.5), None, outline))
    // The unit's own code is required: without CdZoneHydro the builder throws
    // NoSuchElementException.
    assertThrows[NoSuchElementException](Watershed4.fromFeature(feature("LbZoneHydro" -> "Aval")))
  }

  test("Watershed2..4Head.fromMap, with and without their optional keys") {
    // The maps hold values of any type: an empty label is None, and a boxed java.lang.Double for
    // PkExutoire is read as 12.5.
    assert(Watershed2Head.fromMap(Map("CdSecteurHydro" -> "V1", "LbSecteurHydro" -> "", "CdRegionHydro" -> "V")) ==
      Watershed2Head("V1", None, Some("V")))
    assert(Watershed3Head.fromMap(Map("CdSousSecteurHydro" -> "V10", "LbSousSecteurHydro" -> "Lac")) ==
      Watershed3Head("V10", Some("Lac"), None))
    assert(Watershed4Head.fromMap(Map("CdZoneHydro" -> "V100", "PkExutoire" -> java.lang.Double.valueOf(12.5))) ==
      Watershed4Head("V100", None, None, None, Some(12.5), None))
    assertThrows[NoSuchElementException](Watershed2Head.fromMap(Map("LbSecteurHydro" -> "Amont")))
  }

  test("Piezometer.read on a station") {
    // The altitude is read from the string 230.5 as a Double, and keys absent from the station
    // give None or an empty Seq.
    val station = Json.obj("code_bss" -> "06512X0037/P1", "urn_bss" -> "urn:bss:1", "date_debut_mesure" -> "1990-01-02",
      "code_commune_insee" -> "01053", "x" -> 5.2, "y" -> 46.2, "codes_bdlisa" -> Seq("121"), "bss_id" -> "BSS001",
      "altitude_station" -> "230.5", "code_departement" -> "01", "libelle_pe" -> "Nappe")
      .as(Piezometer.read)
    assert(station == Piezometer("06512X0037/P1", "urn:bss:1", Some(new DateTime(1990, 1, 2, 0, 0)), None, "01053",
      5.2, 46.2, Seq("121"), Seq(), "BSS001", 230.5, None, "01", Some("Nappe"), Seq(), Seq()))
  }

  test("Chronicle.read takes NSA values by label, Chronicle.format by code") {
    val measure = Json.obj("code_bss" -> "06512X0037/P1", "timestamp_mesure" -> 1577836800000L,
      "niveau_nappe_eau" -> 221.4, "profondeur_nappe" -> 8.6, "mode_obtention" -> "Valeur mesurée",
      "statut" -> "Donnée contrôlée niveau 1", "qualification" -> "Correcte", "code_continuite" -> "2",
      "nom_producteur" -> "BRGM")
    val chronicle = measure.as(Chronicle.read)
    // The epoch-milliseconds timestamp is read into a date in the Europe/Paris zone, and this
    // equality compares the zone too.
    assert(chronicle.date == new DateTime(2020, 1, 1, 1, 0, DateTimeZone.forID("Europe/Paris")))
    assert((chronicle.obtentionMode, chronicle.status, chronicle.qualification, chronicle.producerName, chronicle.nature) ==
      (PiezoObtentionMode.MEASURED, PiezoStatus.NV1, Qualification.CORRECT, Some("BRGM"), None))
    // read takes NSA values by label, so the mnemonic NV1 given for statut is a JsError.
    assert((measure ++ Json.obj("statut" -> "NV1")).validate(Chronicle.read).isError)

    val written = Json.toJson(chronicle)
    // The format writes the same values by code: 1 for the obtention mode and 2 for the status.
    assert((written \ "obtentionMode").as[String] == "1" && (written \ "status").as[String] == "2")
    val back = written.as[Chronicle]
    // Reading back keeps the instant but need not keep the zone. So the millis are compared, and
    // the original date is copied in before the rest is compared.
    assert(back.copy(date = chronicle.date) == chronicle && back.date.getMillis == chronicle.date.getMillis)
  }

  test("the NSA readers by code, mnemonic and label; an unknown value and a non-string are errors") {
    assert(JsString("5").as(NSA.readByCode[PiezoStatus]) == PiezoStatus.INTERPRETED)
    assert(JsString("NV2").as(NSA.readByMnemonic[PiezoStatus]) == PiezoStatus.NV2)
    assert(JsString("Incertaine").as(NSA.readByLabel[Qualification]) == Qualification.UNCERTAIN)
    assert(JsString("9").validate(NSA.readByCode[PiezoObtentionMode]).isError)
    assert(JsString("Donnée brute").validate(NSA.readByMnemonic[PiezoStatus]).isError)
    // A non-string fails at the root path with error.expected.jsstring.
    assert(JsNumber(1).validate(NSA.readByLabel[Qualification]) ==
      JsError(Seq(JsPath() -> Seq(JsonValidationError("error.expected.jsstring")))))
  }

  test("models' Utils.StringUtils: toBool and asOpt") {
    // toBool ignores case and takes T or true; any other word, or null, throws
    // IllegalArgumentException.
    assert("T".toBool && "true".toBool && !"FALSE".toBool)
    assertThrows[IllegalArgumentException]("no".toBool)
    assertThrows[IllegalArgumentException]((null: String).toBool)
    assert("".asOpt.isEmpty && "x".asOpt.contains("x"))
  }
}
