package io.zennenex.stargate.lookup

import java.util

trait LookupJoinInterface extends GetLookupConstantValue {

  /**
   * Runs preSetLookupJoinFilter, genLookupJoinFilter, then commitSetLookupJoinFilter, always in
   * that order.
   */
  def setLookupJoinFilter(lookupJoinCondition: util.HashSet[LookupJoinKey], keyColumns: Array[String]): Unit = {
    preSetLookupJoinFilter
    genLookupJoinFilter(lookupJoinCondition, keyColumns)
    commitSetLookupJoinFilter
  }

  /**
    * Called before genLookupJoinFilter
    */
  def preSetLookupJoinFilter: Unit = {}

  /**
    * Actually generate LookupJoinFilter in this function
    *
    * @param lookupJoinCondition lookup join keys
    * @param keyColumns          names of the key columns
    */
  def genLookupJoinFilter(lookupJoinCondition: util.HashSet[LookupJoinKey], keyColumns: Array[String]): Unit = {}

  /**
   * Called after genLookupJoinFilter in setLookupJoinFilter; defaults to a no-op.
   */
  def commitSetLookupJoinFilter: Unit = {}

  /**
    * Whether lookup join is enabled; disabled by default
    */
  def isLookupJoinEnabled: Boolean = false
}
