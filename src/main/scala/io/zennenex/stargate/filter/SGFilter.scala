/*
 * Holds the patterns for one column and ANDs more patterns into them by mutating value in place,
 * returning false on a conflict; SGAndFilterList relies on that result.
 */
package io.zennenex.stargate.filter

import io.zennenex.stargate.schema._

/** A filter object to operate on with a certain column
  *
  * @param column the column this filter applies to
  */
case class SGFilter(column: SGColumn, var value: Seq[SGFilterPattern] = Nil, typ: SGColumnType[_]) {
  def this(column: SGColumn) = this(column, Nil, column.typ)

  def this(column: SGColumn, value: SGFilterPattern, typ: SGColumnType[_]) = this(column, Seq(value), typ)

  def andFilter(other: SGFilter): Boolean = {
    assert(this.column == other.column)
    assert(this.typ == other.typ)
    // Replays every combined pattern through a fresh builder and keeps its output even when a
    // conflict is found.
    this.value = this.value ++ other.value
    val filterBuilder = new SGFilterPatternBuilder()
    for (x <- this.value)
      filterBuilder.append(x)
    this.value = filterBuilder.toPatternSeq
    !filterBuilder.hasConflict
  }

  /**
   * Wraps the pattern as a same-column filter so it takes the merge path above.
   */
  def andFilter(filterPart: SGFilterPattern): Boolean = {
    val filter: SGFilter = new SGFilter(this.column, filterPart, typ)
    andFilter(filter)
  }

  override def toString: String = "%s[%s] %s".format(column.toString, typ.toString, value.mkString(" & "))
}
