/*
 * Tests index compatibility, which is one-sided and kept in a set unless compatible-all is on. It
 * also checks that equality goes by case-insensitive name and columns, not by index class, and
 * checks the text form.
 */
package io.zennenex.stargate.index

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.mutable

class IndexTest {

  @Test def compatibilityFollowsTheSetUnlessAll(): Unit = {
    val a = new GlobalIndex("a", "id")
    val b = new LocalCombinedIndex("b", Seq("id", "name"))
    // Compatibility starts off; add and remove change it, and setCompatibleAll overrides the set.
    assertFalse(a.compatible(b))
    a.addCompatibleIndex(b)
    assertTrue(a.compatible(b))
    a.removeCompatibleIndex(b)
    assertFalse(a.compatible(b))
    a.setCompatibleAll(true)
    assertTrue(a.compatible(b))
  }

  @Test def equalityIsByNameAndColumns(): Unit = {
    // The index classes differ, and the names differ only in case, yet the two are equal.
    assertEquals(new GlobalCombineIndex("X", Seq("id", "name")), new LocalCombinedIndex("x", Seq("id", "name")))
    assertNotEquals(new GlobalCombineIndex("x", Seq("id")), new LocalCombinedIndex("x", Seq("id", "name")))
    assertEquals(IndexList(mutable.HashSet(new GlobalIndex("a", "id"))), IndexList(mutable.HashSet(new GlobalIndex("A", "id"))))
    assertNotEquals(IndexList(mutable.HashSet(new GlobalIndex("a", "id"))), IndexList(mutable.HashSet(new GlobalIndex("b", "id"))))
  }

  @Test def mutuallyCompatibleIndexesPrint(): Unit = {
    val a = new GlobalIndex("a", "id")
    val b = new GlobalIndex("b", "name")
    a.addCompatibleIndex(b)
    b.addCompatibleIndex(a)
    // The text shows the class, the columns, and the upper-cased names of compatible indexes.
    assertEquals("class io.zennenex.stargate.index.GlobalIndex [id], Compatibility: B", a.toString)
  }
}
