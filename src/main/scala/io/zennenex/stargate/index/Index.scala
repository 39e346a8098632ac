/*
 * Describes an index by an upper-cased name and a column list, plus either a set of indexes it may
 * be combined with or a flag making it compatible with every index.
 */
package io.zennenex.stargate.index

import scala.collection.mutable.HashSet

class Index(var uniqName: String,
            val columns: Seq[String],
            var compatibleIndexes: HashSet[Index] = new HashSet[Index](),
            var compatibleAll: Boolean = false) {
  // Upper-casing here makes names that differ only by case compare and hash alike.
  uniqName = uniqName.toUpperCase

  /**
   * Compatibility is one-sided: adding b to a's set doesn't make b compatible with a.
   */
  def compatible(index: Index) = {
    if (compatibleAll) true else compatibleIndexes.contains(index)
  }

  def setCompatibleAll(v: Boolean) = compatibleAll = v

  def addCompatibleIndex(i: Index) = compatibleIndexes += i

  def removeCompatibleIndex(i: Index) = compatibleIndexes -= i

  override def toString = {
    val sb: StringBuffer = new StringBuffer()
    sb.append(getClass.toString).append(" [")
      .append(columns.mkString(",")).append("], ")
      .append("Compatibility: ")
    if (compatibleAll) sb.append("ALL")
    else if (compatibleIndexes.size == 0) sb.append("NONE")
    // By name, so indexes compatible with each other don't print each other endlessly.
    else sb.append(compatibleIndexes.map(_.uniqName).mkString(","))
    sb.toString
  }

  override def hashCode = uniqName.hashCode

  override def equals(o: Any) = o match {
    // Columns are compared as comma-joined strings, so Seq("a,b") equals Seq("a","b").
    case that: Index => that.uniqName.equals(uniqName) &&
      that.columns.mkString(",").equals(columns.mkString(","))
    case _ => false
  }
}
