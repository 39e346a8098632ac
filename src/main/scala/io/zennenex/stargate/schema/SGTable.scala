/*
 * Holds table metadata that numbers its columns by array position and indexes them by their
 * uppercased name.
 */
package io.zennenex.stargate.schema

import java.util

class SGTable(var name:String, var columns:Array[SGColumn], var ignoreUpperLowerCase:Boolean = false) {
  /**
   * Taken before any uppercasing, so it keeps the original case; "db.orders" gives "orders".
   */
  val tableName = name.split('.').last
  if (ignoreUpperLowerCase) {
    name = name.toUpperCase
  }

  val columnsMap = new util.HashMap[String,SGColumn]

  {
    // For duplicate names the later column wins in columnsMap.
    columns.zipWithIndex.foreach(f => {
      f._1.columnIndex = f._2
      columnsMap.put(f._1.name, f._1)
    })
  }

  override def toString(): String = s"Table ${name}, Columns [${columns.mkString(",")}]"
}
