/*
 * Defines Pattern, a key built from a table, a filter container and a sort specification. Its
 * equality and hash look at the shape of each filter, meaning its column and the classes of its
 * values, rather than the values themselves. Two patterns are equal when their tables are equal
 * and their filter groups match in count, size, keys and shape. Their sort columns must also match
 * in order, ignoring case, with the same direction flags.
 */
package io.zennenex.stargate.index.cbo

import io.zennenex.stargate.filter._
import io.zennenex.stargate.schema.SGTable

class Pattern(val table: SGTable, val fc: SGFilterContainer, val sortedColumn: Array[String], val desc: Array[Boolean]) {
  /**
   * Hashes only a filter's shape: column, type and the summed hashes of each value's class name,
   * so the same column with different constants of one class hashes alike.
   */
  @inline private def sgFilterPatternHashCode(sf: SGFilter): Int = ((sf.column.hashCode * 31) + sf.typ.hashCode) * 31 + sf.value.map(sfp => sfp.getClass.getName.hashCode).sum

  /**
   * Filters match when they share a column, hold equally many values, and every right value's
   * class name occurs among the left's; e.g. left (Int, String) and right (String, Int) match.
   */
  @inline private def sgFilterMatch(left: SGFilter, right: SGFilter): Boolean = {
    var res = left.column.equals(right.column)
    val lv = left.value
    val rv = right.value
    if (res) {
      if (lv.size != rv.size) {
        res = false
      } else {
        val ls = lv.map(x => x.getClass.getName).toSet
        res = !rv.exists(ve => !ls.contains(ve.getClass.getName))
      }
    }
    res
  }

  override def hashCode(): Int = {
    var sortedColumnHash: Int = 0

    if (sortedColumn != null)
      // Summing makes the hash independent of column order; a null array contributes 0. Names are
      // upper-cased, as equals compares them ignoring case.
      sortedColumn.foreach(column => sortedColumnHash = sortedColumnHash + column.toUpperCase.hashCode())

    var filtersHash: Int = 0

    // Sums shape hashes over all groups, so the order of keys within a group does not change the
    // result.
    fc.getFilters().foreach(c =>
      c.getFilters().foreach(kv => filtersHash = filtersHash + sgFilterPatternHashCode(kv._2)))

    table.hashCode() << 37 + sortedColumnHash << 13 + filtersHash
  }

  override def equals(o: Any): Boolean = o match {
    case other: Pattern =>
      val exprLengthEqual = {
        // Group counts must agree, and each group at a given index must hold as many filters as
        // its counterpart.
        if (fc.getFilters().length == other.fc.getFilters().length) {
          var i = 0
          var res = true
          while (i < fc.getFilters().length) {
            if (fc.getFilters().apply(i).getFilters().size != other.fc.getFilters().apply(i).getFilters().size)
              res = false
            i = i + 1
          }
          res
        }
        else
          false
      }

      val exprEqual = if (exprLengthEqual) {
        var i = 0
        var res = true
        while (res && i < fc.getFilters().length) {
          val map = other.fc.getFilters().apply(i).getFilters()
          // A group fails if any key is missing from the other group at that index or maps to a
          // filter of another shape; equal sizes make this one-way check sufficient.
          res = !fc.getFilters().apply(i).getFilters().exists(kv => {
            if (map.contains(kv._1)) {
              !sgFilterMatch(map.apply(kv._1), kv._2)
            }
            else
              true
          })
          i = i + 1
        }
        res
      } else
        exprLengthEqual

      // Column names compare ignoring case, orders exactly; two null arrays are equal, one null is not.
      val sortedColumnEqual: Boolean = if (sortedColumn != null && other.sortedColumn != null) {

        if (sortedColumn.length != other.sortedColumn.length) {
          false
        } else {
          var i = 0
          var res = true
          while (res && i < sortedColumn.length) {
            // desc is read at sortedColumn's index, so both arrays must be at least as long as
            // sortedColumn.
            if (!sortedColumn(i).equalsIgnoreCase(other.sortedColumn(i)) || desc.apply(i) != other.desc.apply(i))
              res = false
            i = i + 1
          }
          res
        }
      } else if (sortedColumn == null && other.sortedColumn == null)
        true
      else
        false

      table.equals(other.table) && exprEqual && sortedColumnEqual

    case _ =>
      false
  }

  override def toString(): String = {
    "Table:%s, Predicates:%s, SortedColumns:%s, Order:%s".format(
      table, fc.toString(),
      if (sortedColumn == null) "null" else sortedColumn.mkString(","),
      if (desc == null) "" else desc.map(x => if (x) "-" else "+").mkString(",")
    )
  }
}
