/*
 * Tests how setLookupJoinFilter turns join keys into converted IN filters, and the cases where it
 * changes nothing. Also tests slot-by-slot LookupJoinKey equality and a full run in which the
 * index suggestion made on the driver reaches a deserialized copy of the RDD.
 */
package org.apache.spark.rdd

import io.zennenex.stargate.StargateContext
import io.zennenex.stargate.example.MemoryDatasourceExample.{localSpark, lookupKeys, newTable}
import io.zennenex.stargate.example.MemoryIndexedRDD
import io.zennenex.stargate.filter.{SGAndFilterList, SGFilter, SGInPattern, SGNotNullPattern}
import io.zennenex.stargate.lookup.LookupJoinKey
import io.zennenex.stargate.schema.SGString
import org.apache.spark.SparkEnv
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class StargateIndexedRDDTest {

  /**
   * Every datasource starts with one branch holding NAME not null.
   */
  private def datasource(rows: Seq[Seq[AnyRef]] = Nil): MemoryIndexedRDD = {
    val table = newTable()
    val sgc = new StargateContext(table = table)
    val filters = new SGAndFilterList
    filters.and(new SGFilter(table.columnsMap.get("NAME"), SGNotNullPattern(SGString), SGString))
    sgc.filterContainer.and(filters)
    new MemoryIndexedRDD(localSpark(), sgc, rows)
  }

  @Test def lookupJoinKeysArePushedDownAsConvertedInLists(): Unit = {
    val rdd = datasource()
    // Three keys over three column names: the value lists become IN filters per table column, and
    // "unknown", which the table lacks, adds none.
    rdd.setLookupJoinFilter(lookupKeys(Seq(Int.box(1), "ann"), Seq(Int.box(2), "bob"), Seq(Int.box(1), "cy")),
      Array("id", "name", "unknown"))
    val branches = rdd.sgc.filterContainer.getFilters()
    assertEquals(1, branches.size)
    val filters = branches.head.getFilters().map(kv => kv._1.name -> kv._2.value).toMap
    assertEquals(Set("ID", "NAME"), filters.keySet)
    val ids = filters("ID").head.asInstanceOf[SGInPattern].valueList
    // Id 1 comes from two keys but appears once, converted from Int to Long.
    assertEquals(Set(1L, 2L), ids.map(_.asInstanceOf[java.lang.Long].longValue).toSet)
    val names = filters("NAME")
    assertEquals(Set("ANN", "BOB", "CY"), names.head.asInstanceOf[SGInPattern].valueList.toSet)
    // The pushed IN list comes first, and the existing not-null pattern follows it in the same
    // branch.
    assertEquals(SGNotNullPattern(SGString), names(1))
  }

  @Test def lookupJoinWithoutKeysLeavesFilters(): Unit = {
    val rdd = datasource()
    val before = rdd.sgc.filterContainer.toString
    // Null keys, empty column names and null column names each leave the filter text unchanged.
    rdd.setLookupJoinFilter(null, Array("id"))
    rdd.setLookupJoinFilter(lookupKeys(Seq(Int.box(1))), Array())
    rdd.setLookupJoinFilter(lookupKeys(Seq(Int.box(1))), null)
    assertEquals(before, rdd.sgc.filterContainer.toString)
  }

  @Test def lookupJoinKeysCompareSlotBySlot(): Unit = {
    val keys = lookupKeys(Seq(Int.box(1), null), Seq(Int.box(1), null), Seq(Int.box(1), "a"), Seq(Int.box(1)))
    // The two (1, null) keys are equal, and (1) differs from them by length, so 3 keys remain.
    assertEquals(3, keys.size)
    val key = keys.iterator().next()
    // A copy of the slots has the same hash and is found in the set.
    val twin = new LookupJoinKey(key.keys.length)
    key.keys.copyToArray(twin.keys)
    assertEquals(key.hashCode, twin.hashCode)
    assertTrue(keys.contains(twin))
  }

  @Test def indexedDatasourceRunsWithItsIndexesAndSuggestion(): Unit = {
    val rows = Seq(Seq[AnyRef](Long.box(1), "ANN"), Seq[AnyRef](Long.box(2), "BOB"))
    val rdd = datasource(rows)
    rdd.initIndexListOnMaster(rdd.getIndexListFormTableMeta())
    assertEquals(rdd.getIndexListFormTableMeta(), rdd.sgc.indexList)
    // The join on id adds an ID filter; with NAME already filtered, both indexes qualify for
    // suggestion.
    rdd.setLookupJoinFilter(lookupKeys(Seq(Int.box(1))), Array("id"))
    rdd.initIndexSuggestionBeforeComputeOnMaster()
    // compute runs on a copy of the RDD, as a task gets it
    val serializer = SparkEnv.get.closureSerializer.newInstance()
    // The suggestion must survive serialization, since a task reads it from its own copy.
    val inTask = serializer.deserialize[MemoryIndexedRDD](serializer.serialize(rdd))
    assertEquals(Set(Seq("id"), Seq("id", "name")), inTask.getIndexSuggestionInCompute().toSet)
    // Collect returns the rows unchanged, whatever filters are set.
    assertEquals(rows, rdd.collect().toSeq)
  }
}
