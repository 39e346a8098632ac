/*
 * Checks that a Pattern ignores filter constants and the case of sort column names. Different sort
 * columns or directions give a different Pattern.
 */
package io.zennenex.stargate.index.cbo

import io.zennenex.stargate.example.MemoryDatasourceExample
import io.zennenex.stargate.filter.{SGAndFilterList, SGFilter, SGFilterContainer, SGRangePattern}
import io.zennenex.stargate.schema.SGLong
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PatternTest {
  private val table = MemoryDatasourceExample.newTable()

  /**
   * One ID equality filter on the shared table, one sort column and its direction.
   */
  private def pattern(id: Long, sortedColumn: String, desc: Boolean): Pattern = {
    val filters = new SGAndFilterList
    filters.and(new SGFilter(table.columnsMap.get("ID"), SGRangePattern(Long.box(id), true, Long.box(id), true, SGLong), SGLong))
    val fc = new SGFilterContainer
    fc.and(filters)
    new Pattern(table, fc, Array(sortedColumn), Array(desc))
  }

  @Test def patternsMatchOnShapeNotConstants(): Unit = {
    val p = pattern(1, "id", false)
    assertEquals(p, pattern(2, "ID", false))
    assertEquals(p.hashCode, pattern(2, "ID", false).hashCode)
    assertNotEquals(p, pattern(1, "name", true))
    assertNotEquals(p, pattern(1, "id", true))
  }
}
