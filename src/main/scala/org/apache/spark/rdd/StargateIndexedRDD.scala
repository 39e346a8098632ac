/*
 * Provides the base for RDDs that are marked local at construction. On the master, the IndexList
 * goes into the shared StargateContext, and a subclass may fill suggestIndex before compute reads
 * it back.
 */
package org.apache.spark.rdd

import io.zennenex.stargate.StargateContext
import io.zennenex.stargate.index.IndexList
import org.apache.spark.SparkContext

import scala.reflect.ClassTag

abstract class StargateIndexedRDD[T: ClassTag](_sc:SparkContext, _sgc:StargateContext) extends StargateRDD[T](_sc, _sgc){
  this.setIsLocal(true)
  // Set by a subclass on the master (see initIndexSuggestionBeforeComputeOnMaster); read in compute.
  protected var suggestIndex:Seq[Seq[String]] = _

  def initIndexListOnMaster(indexList:IndexList): Unit = {
    sgc.indexList = indexList
  }

  /**
   * 在Master上计算之前调用，默认不做任何操作
   */
  def initIndexSuggestionBeforeComputeOnMaster(): Unit = {

  }

  /**
   * Returns null if no subclass assigned suggestIndex.
   */
  def getIndexSuggestionInCompute(): Seq[Seq[String]] = suggestIndex

  def getIndexListFormTableMeta(): IndexList

  def getIndexResult(): Array[StargateIndexResult]

}
