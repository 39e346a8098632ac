/*
 * Tests merging of filters. andFilter intersects ranges and IN lists in place and returns false
 * when they cannot overlap. A filter container ORs branches and applies each later AND to all of
 * them. ValueUtils compares values by type and places nulls first or last.
 */
package io.zennenex.stargate.filter

import io.zennenex.stargate.common.ValueUtils
import io.zennenex.stargate.common.ValueUtils.{TreatNullAsMax, TreatNullAsMin}
import io.zennenex.stargate.schema.{SGBinary, SGColumn, SGLong, SGString}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SGFilterTest {
  private val id = SGColumn("id", SGLong)
  private val name = SGColumn("name", SGString)

  private def range(min: java.lang.Long, includeMin: Boolean, max: java.lang.Long, includeMax: Boolean) =
    new SGFilter(id, SGRangePattern(min, includeMin, max, includeMax, SGLong), SGLong)

  private def in(isNot: Boolean, values: String*) = new SGFilter(name, SGInPattern(values, SGString, isNot), SGString)

  /**
   * Pairs the merge result with the patterns the first filter holds afterwards, joined by " & ".
   */
  private def and(filter: SGFilter, other: SGFilter): (Boolean, String) =
    (filter.andFilter(other), filter.value.mkString(" & "))

  @Test def rangesIntersectUnlessDisjoint(): Unit = {
    // [1,10] and (5,INF) keep the tighter lower bound and the upper one: (5,10].
    assertEquals((true, "between (5 and 10]"), and(range(1L, true, 10L, true), range(5L, false, null, false)))
    assertEquals((true, "between (5 and INF)"), and(range(5L, false, null, false), range(1L, true, null, false)))
    assertEquals((true, "between (-INF and 5]"), and(range(null, false, 10L, false), range(null, false, 5L, true)))
    // [1,3] and (5,INF) are disjoint, so the merge returns false and the first filter still reads
    // [1,3].
    assertEquals((false, "between [1 and 3]"), and(range(1L, true, 3L, true), range(5L, false, null, false)))
    // [7,INF) and (-INF,7] meet at one point, so the range collapses to "equal 7".
    assertEquals((true, "equal 7"), and(range(7L, true, null, false), range(null, false, 7L, true)))
    // Where both sides share a bound, the exclusive one wins: (5,10).
    assertEquals((true, "between (5 and 10)"), and(range(5L, false, 10L, true), range(5L, true, 10L, false)))
  }

  @Test def inListsMergeBesideLike(): Unit = {
    val filter = in(false, "a", "b", "c")
    assertTrue(filter.andFilter(SGLikePattern("a%")))
    // The like pattern stays beside the list, and NOT IN [b] removes b from [a,b,c].
    assertEquals((true, "like a% & in [a,c]"), and(filter, in(true, "b")))
    // Two IN lists keep their common values; two NOT IN lists keep the union.
    assertEquals((true, "in [b]"), and(in(false, "a", "b"), in(false, "b", "c")))
    assertEquals((true, "not in [a,b]"), and(in(true, "a"), in(true, "b")))
  }

  @Test def containerOrsBranchesAndAndsIntoEach(): Unit = {
    def list(filter: SGFilter) = {
      val l = new SGAndFilterList
      l.and(filter)
      l
    }
    val fc = new SGFilterContainer
    fc.and(list(range(1L, true, 1L, true)))
    assertEquals("(ID[Long] equal 1)", fc.toString)
    fc.or(list(range(2L, true, 2L, true)))
    // The AND is applied to both branches that exist at that point.
    fc.and(list(in(false, "a")))
    assertEquals("(ID[Long] equal 1 and NAME[String] in [a]) or (ID[Long] equal 2 and NAME[String] in [a])", fc.toString)
  }

  @Test def valuesCompareByTypeWithNullsPlaced(): Unit = {
    assertTrue(ValueUtils.filterValueCompareTo(Long.box(1), Long.box(2), SGLong, TreatNullAsMax) < 0)
    assertTrue(ValueUtils.filterValueCompareTo("b", "a", SGString, TreatNullAsMax) > 0)
    // Under TreatNullAsMax a null sorts after any value; under TreatNullAsMin it sorts first.
    assertEquals(1, ValueUtils.filterValueCompareTo(null, Long.box(1), SGLong, TreatNullAsMax))
    assertEquals(-1, ValueUtils.filterValueCompareTo(Long.box(1), null, SGLong, TreatNullAsMax))
    assertEquals(-1, ValueUtils.filterValueCompareTo(null, Long.box(1), SGLong, TreatNullAsMin))
    // Binary values have no ordering here, so the compare throws.
    assertThrows(classOf[Exception], () => ValueUtils.filterValueCompareTo(Array[Byte](1), Array[Byte](2), SGBinary, TreatNullAsMax))
  }
}
