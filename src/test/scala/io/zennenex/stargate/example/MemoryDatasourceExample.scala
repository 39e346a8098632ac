/*
 * A runnable in-memory datasource plus helpers that the tests share. MemoryIndexedRDD returns its
 * given rows from one partition, declares two indexes, suggests the indexes whose columns all
 * carry a filter, and turns join-key values into the stored form (Long ids, upper-case names).
 * main shows the call order: table and context, filters, the RDD, lookup join keys,
 * initIndexListOnMaster before initIndexSuggestionBeforeComputeOnMaster, feedback, then output and
 * collect.
 */
package io.zennenex.stargate.example

import java.util

import io.zennenex.stargate.filter.{SGAndFilterList, SGFilter, SGNotNullPattern, SGRangePattern}
import io.zennenex.stargate.index.{GlobalIndex, Index, IndexList, LocalCombinedIndex}
import io.zennenex.stargate.lookup.LookupJoinKey
import io.zennenex.stargate.schema.{SGColumn, SGLong, SGString, SGTable}
import io.zennenex.stargate.{StargateContext, StargatePredicateUsageCallback}
import org.apache.spark.rdd.{StargateIndexResult, StargateIndexedRDD}
import org.apache.spark.{Partition, SparkConf, SparkContext, TaskContext}

import scala.collection.mutable

/**
 * A small datasource as a caller of the library writes one: an indexed RDD over rows held in
 * memory, one partition. Its storage keeps names upper-cased and ids as Long.
 */
class MemoryIndexedRDD(sc: SparkContext, sgc: StargateContext, rows: Seq[Seq[AnyRef]])
  extends StargateIndexedRDD[Seq[AnyRef]](sc, sgc) {

  /**
   * Ignores the split and returns every row as given; nothing here applies the context's filters.
   */
  override def compute(split: Partition, context: TaskContext): Iterator[Seq[AnyRef]] = rows.iterator

  /**
   * A single partition, index 0, so compute runs once per job.
   */
  override protected def getPartitions: Array[Partition] = Array(new Partition {
    override def index: Int = 0
  })

  /**
   * A global index on id and a local combined index on (id, name); column names are lower-case and
   * are upper-cased when matched.
   */
  override def getIndexListFormTableMeta(): IndexList = IndexList(mutable.HashSet[Index](
    new GlobalIndex("idx_id", "id"), new LocalCombinedIndex("idx_id_name", Seq("id", "name"))))

  override def getIndexResult(): Array[StargateIndexResult] = Array()

  /** Suggests the indexes whose columns are all filtered on. */
  override def initIndexSuggestionBeforeComputeOnMaster(): Unit = {
    // Collects the names of columns filtered in any OR branch; these names are upper-case, hence
    // toUpperCase below.
    val filtered = sgc.filterContainer.getFilters().flatMap(_.getFilters().keys.map(_.name)).toSet
    // Reads sgc.indexList, so it must run after initIndexListOnMaster. With filters on ID and NAME
    // both indexes qualify; with a filter only on NAME neither does.
    suggestIndex = sgc.indexList.map(_.columns).filter(_.forall(c => filtered(c.toUpperCase))).toSeq
  }

  /**
   * Maps a join-key value to the stored form by column type: for SGLong any Number becomes a boxed
   * Long (Int 1 gives 1L), for SGString the text is upper-cased ("ann" gives "ANN"), other types
   * pass unchanged. For an SGLong column, a value that is not a Number fails the cast.
   */
  override def getConstantValFromStandardObject(javaObj: AnyRef, sgCol: SGColumn): Object = sgCol.typ match {
    case SGLong => Long.box(javaObj.asInstanceOf[Number].longValue)
    case SGString => javaObj.toString.toUpperCase
    case _ => javaObj
  }
}

object MemoryDatasourceExample {
  /**
   * getOrCreate returns the running context, so repeated calls from tests share one local Spark;
   * the UI is off.
   */
  def localSpark(): SparkContext = SparkContext.getOrCreate(new SparkConf().setMaster("local[1]")
    .setAppName("stargate").set("spark.driver.host", "localhost").set("spark.ui.enabled", "false")
    .set("spark.log.level", "WARN"))

  /**
   * Columns are declared lower-case; the table exposes them as ID at 0 and NAME at 1.
   */
  def newTable(): SGTable = new SGTable("db.person", Array(SGColumn("id", SGLong), SGColumn("name", SGString)))

  def lookupKeys(keys: Seq[AnyRef]*): util.HashSet[LookupJoinKey] = {
    val set = new util.HashSet[LookupJoinKey]()
    keys.foreach(k => {
      // Each key gets as many slots as its sequence has values, so copyToArray fills every slot.
      // The set drops keys equal slot by slot.
      val key = new LookupJoinKey(k.size)
      k.copyToArray(key.keys)
      set.add(key)
    })
    set
  }

  def main(args: Array[String]): Unit = {
    val sc = localSpark()
    // The finally block stops the SparkContext even when a step throws.
    try {
      val table = newTable()
      val sgc = new StargateContext(table = table)
      val filters = new SGAndFilterList
      // ID >= 1 with no upper bound, given as a null max.
      filters.and(new SGFilter(table.columnsMap.get("ID"), SGRangePattern(Long.box(1), true, null, false, SGLong), SGLong))
      filters.and(new SGFilter(table.columnsMap.get("NAME"), SGNotNullPattern(SGString), SGString))
      sgc.filterContainer.and(filters)
      sgc.neededColumns = Array("id", "name")

      val rdd = new MemoryIndexedRDD(sc, sgc, Seq(Seq(Long.box(1), "ANN"), Seq(Long.box(2), "BOB")))
      // Keys come as Int and lower-case text; setLookupJoinFilter converts them, giving ID in
      // [1,2] and NAME in [ANN,BOB].
      rdd.setLookupJoinFilter(lookupKeys(Seq(Int.box(1), "ann"), Seq(Int.box(2), "bob")), Array("id", "name"))
      rdd.initIndexListOnMaster(rdd.getIndexListFormTableMeta())
      rdd.initIndexSuggestionBeforeComputeOnMaster()
      sgc.addFeedback(StargatePredicateUsageCallback(sgc.filterContainer.getFilters()))

      println(rdd.getVisibleContent().getInfomation())
      println("Index suggestion: " + rdd.getIndexSuggestionInCompute().map(_.mkString("(", ",", ")")).mkString(" "))
      rdd.collect().foreach(row => println("Row: " + row.mkString(",")))
    } finally sc.stop()
  }
}
