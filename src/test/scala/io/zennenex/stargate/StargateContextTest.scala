/*
 * Tests StargateContext over the example person table: column lookup by upper-case name with
 * positions, write-once arguments, the context's text form, and the same text as an indexed RDD
 * shows it through getVisibleContent. Each context test starts from contextWithFilter, so every
 * rendering holds one filter branch.
 */
package io.zennenex.stargate

import io.zennenex.stargate.example.{MemoryDatasourceExample, MemoryIndexedRDD}
import io.zennenex.stargate.filter.{SGAndFilterList, SGFilter, SGRangePattern}
import io.zennenex.stargate.schema.SGLong
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class StargateContextTest {

  /**
   * Builds a context whose filter container has one AND branch, ID in the closed range [1,1],
   * which renders as "ID[Long] equal 1".
   */
  private def contextWithFilter(): StargateContext = {
    val table = MemoryDatasourceExample.newTable()
    val sgc = new StargateContext(table = table)
    val filters = new SGAndFilterList
    filters.and(new SGFilter(table.columnsMap.get("ID"), SGRangePattern(Long.box(1), true, Long.box(1), true, SGLong), SGLong))
    sgc.filterContainer.and(filters)
    sgc
  }

  @Test def tableGivesColumnsTheirPositions(): Unit = {
    val table = MemoryDatasourceExample.newTable()
    assertEquals("person", table.tableName)
    assertEquals(1, table.columnsMap.get("NAME").getColumnIdx())
    assertEquals(0, table.columnsMap.get("ID").getColumnIdx())
    // The map is keyed by upper-case names, so the lower-case lookup finds nothing and get returns
    // null.
    assertNull(table.columnsMap.get("name"))
  }

  @Test def argumentsAreSetOnceAndMustExist(): Unit = {
    val sgc = contextWithFilter()
    sgc.putArgumentsOnce("k", "v")
    assertEquals("v", sgc.getArguments("k"))
    // A second put of an existing key throws even when the value is the same; reading a key never
    // put also throws.
    assertThrows(classOf[StargateException], () => sgc.putArgumentsOnce("k", "v"))
    assertThrows(classOf[StargateException], () => sgc.getArguments("missing"))
  }

  @Test def toStringListsEntriesBetweenRules(): Unit = {
    val sgc = contextWithFilter()
    // The columns are given lower-case, yet the expected text shows them upper-case.
    sgc.neededColumns = Array("id")
    sgc.addFeedback(StargatePredicateUsageCallback(sgc.filterContainer.getFilters()))
    // The expected text fixes the section order (Schema, Filter, Needed Column, Feedback) and
    // shows the full "db.person" name, not tableName.
    assertEquals(
      """============== Stargate Context ==============
        |  Schema: Table db.person, Columns [ID,NAME]
        |  Filter: (ID[Long] equal 1)
        |  Needed Column: ID
        |  Feedback:
        |    Predicate usage:
        |      (ID[Long] equal 1)
        |==============================================
        |""".stripMargin, sgc.toString)
  }

  @Test def datasourceShowsItsContext(): Unit = {
    val sgc = contextWithFilter()
    val rdd = new MemoryIndexedRDD(MemoryDatasourceExample.localSpark(), sgc, Nil)
    val info = rdd.getVisibleContent().getInfomation()
    // The RDD line carries the class name and this RDD's id, followed by the context text.
    assertTrue(info.contains("RDD: io.zennenex.stargate.example.MemoryIndexedRDD[" + rdd.id + "]\n"), info)
    assertTrue(info.contains("  Schema: Table db.person, Columns [ID,NAME]\n  Filter: (ID[Long] equal 1)\n"), info)
  }
}
