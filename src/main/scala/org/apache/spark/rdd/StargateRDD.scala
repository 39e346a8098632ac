/*
 * Provides the base RDD over a StargateContext. Construction registers the RDD as sgc.rdd, and the
 * UI shows the context's description. Lookup-join key rows become one IN filter per matched key
 * column. These filters are ANDed and then ANDed into sgc.filterContainer.
 */
package org.apache.spark.rdd

import java.util

import io.zennenex.stargate.StargateContext
import io.zennenex.stargate.filter.{SGAndFilterList, SGFilter, SGInPattern}
import io.zennenex.stargate.lookup.{LookupJoinInterface, LookupJoinKey}
import org.apache.spark.SparkContext
import org.apache.spark.ui.{VisibleContent, VisibleDatasource}

import scala.reflect._

/**
 * A [[RDD]] for Stargate.
 * @param sc
 * @param sgc [[io.zennenex.stargate.StargateContext]]
 */
abstract class StargateRDD[T: ClassTag](@transient val sc:SparkContext, @transient val sgc:StargateContext)
  extends RDD[T](sc, Nil) with VisibleDatasource with LookupJoinInterface{

  assert(sgc != null)

  sgc.rdd = this

  /**
   * Whether the datasource's data is local; indexed datasources set it.
   */
  private var isLocal = false

  def setIsLocal(v: Boolean) = isLocal = v

  /**
   * 用于展示RDD的数据源相关信息
   */
  override def getVisibleContent():VisibleContent  = new VisibleContent {

    // Computed once when the content object is created, so later context changes are not
    // reflected.
    private val info = sgc.toString

    override def getInfomation(): String = info
  }

  override def genLookupJoinFilter(lookupJoinCondition: util.HashSet[LookupJoinKey], keyColumns: Array[String]): Unit = {
    // Leaves the filter container untouched when there is no condition or no key column.
    if (lookupJoinCondition == null || keyColumns == null || keyColumns.length <= 0) return

    val joinKeyValues = lookupJoinCondition.toArray[LookupJoinKey](new Array[LookupJoinKey](0))
    if (log.isDebugEnabled) logDebug("Generate lookup join condition.")

    val sgAndFilter = new SGAndFilterList
    val columnsMap = sgc.table.columnsMap
    var i = 0
    while (i < keyColumns.length) {
      // Uppercased to match columnsMap, whose keys are SGColumn names that SGColumn uppercases.
      val sgCol = columnsMap.get(keyColumns(i).toUpperCase)
      if (sgCol != null) {
        val constantObjs = new util.ArrayList[AnyRef]
        //remove same value to optimise the query
        val existsValue = new util.HashSet[AnyRef]
        var j = 0
        while (j < joinKeyValues.length) {
          // Positional pairing: value i of each key row belongs to keyColumns(i), so skipping an
          // unknown column keeps the later ones aligned.
          val orgValue = joinKeyValues(j).keys(i)
          // Deduplicated on the raw value; rows (1,a),(1,b) give one value 1 for column 0. The IN list
          // holds the values as the datasource converts them.
          if (!existsValue.contains(orgValue)) {
            existsValue.add(orgValue)
            val value = getConstantValFromStandardObject(orgValue, sgCol)
            constantObjs.add(value)
            if (log.isDebugEnabled) logDebug("Add LocalLookupJoin filter " + " Filter column:" + sgCol + " value:" + value)
          }
          j += 1
        }

        val sgTyp = sgCol.typ
        // Example: for keyColumns [ID, NAME] and rows (1,a),(1,b),(2,a), this yields ID IN (1,2)
        // and then NAME IN (a,b).
        val sgFilter = new SGFilter(sgCol, new SGInPattern(constantObjs.toArray(), sgTyp), sgTyp)
        sgAndFilter.and(sgFilter)
        if (log.isDebugEnabled) logDebug("Filter expression :")
      } else if (log.isDebugEnabled) logDebug("Can't find column named " + keyColumns(i).toUpperCase + ", skip this column.")

      i += 1
    }

    // Runs even when no key column matched, in which case the AND list added is empty.
    sgc.filterContainer.and(sgAndFilter)
  }
}
