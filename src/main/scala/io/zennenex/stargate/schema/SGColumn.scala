/*
 * Holds column metadata with its name uppercased at construction. Equality and hashing use only
 * that name, so two columns with different types or partition flags still compare equal.
 */
package io.zennenex.stargate.schema

case class SGColumn(var name:String, var typ:SGColumnType[_], var isPartCol:Boolean = false) {
  name = name.toUpperCase()
  private[schema] var columnIndex = -1

  override def hashCode(): Int = {
    name.hashCode
  }

  override def equals(other: Any): Boolean = {
    other match {
      case oth:SGColumn => name.equalsIgnoreCase(oth.name)
      case _ => false
    }
  }

  override def toString(): String = s"${name}" + (if(isPartCol)"(p)" else "")

  def getColumnIdx(): Int = {
    // can't find column index, this should not happen
    assert(columnIndex >= 0)
    columnIndex
  }
}
