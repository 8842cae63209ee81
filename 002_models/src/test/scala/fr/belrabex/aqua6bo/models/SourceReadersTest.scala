package fr.belrabex.aqua6bo.models

import fr.belrabex.aqua6bo.models.utils.Utils._
import org.scalatest.FunSuite

class SourceReadersTest extends FunSuite {
  test("U5 models' Utils.StringUtils: toBool and asOpt") {
    assert("T".toBool && "true".toBool && !"FALSE".toBool)
    assertThrows[IllegalArgumentException]("no".toBool)
    assertThrows[IllegalArgumentException]((null: String).toBool)
    assert("".asOpt.isEmpty && "x".asOpt.contains("x"))
  }
}
