package io.zennenex.stargate.filter

import io.zennenex.stargate.schema._

import scala.collection.mutable

/** holds a *AND* logical operation for a column, and provides ***warrant of correctness*** of SGFilterParts
  * all filters in this FilterList are combined with "*and*" operation
  */
class SGAndFilterList {
  /**
   * Holds one merged filter per column. A second filter on the same column is folded into the
   * stored one in place.
   */
  private val andFilters = new mutable.HashMap[SGColumn, SGFilter]()

  /** try to add this whole FilterList as a part of this [[SGAndFilterList]]
    *
    * @return whether all succeed
    */
  def and(other: SGAndFilterList): Boolean = {
    var allMerged = true
    // Merging goes on past a conflict, so a false result still leaves every column merged or
    // added.
    for ((column: SGColumn, filter: SGFilter) <- other.andFilters) {
      andFilters.get(column) match {
        case Some(f) => if (!f.andFilter(filter)) allMerged = false
        // The same SGFilter instance is stored, so merging into it later also changes it as seen
        // from other.
        case _ => andFilters.put(column, filter)
      }
    }
    allMerged
  }

  /** try to add one SGFilter into this [[SGAndFilterList]]
    *
    * @param single the SGFilterPart to add
    * @return whether succeed or not
    */
  def and(single: SGFilter): Boolean = {
    val column = single.column
    var merged = true
    andFilters.get(column) match {
      case Some(f) => if (!f.andFilter(single)) merged = false
      case _ => andFilters.put(column, single)
    }
    merged
  }

  override def toString: String = {
    andFilters.map(kv => kv._2.toString).mkString(" and ")
  }

  def getFilters() = andFilters
}
