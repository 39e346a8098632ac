/*
 * Defines a closed set of column types as singletons, each tying a Scala value type to an ordinal
 * and a display name. The companion array lists them in ordinal order, so types(i).ordinal equals
 * i for every entry.
 */
package io.zennenex.stargate.schema

object SGColumnType {
  val types = Array(SGByte, SGShort, SGInt, SGLong, SGBoolean, SGTimestamp, SGDecimal,
    SGFloat, SGDouble, SGString, SGDate, SGBinary, SGTime)
}

class SGColumnType[T](val ordinal: Int, val typName: String) {

  override def toString(): String = typName

  /**
   * The hash follows the name alone, so two instances with the same name hash alike.
   */
  override def hashCode(): Int = typName.hashCode
}

case object SGByte extends SGColumnType[Byte](0, "Byte")

case object SGShort extends SGColumnType[Short](1, "Short")

case object SGInt extends SGColumnType[Int](2, "Int")

case object SGLong extends SGColumnType[Long](3, "Long")

case object SGBoolean extends SGColumnType[Boolean](4, "Boolean")

/**
 * Timestamp, Date and Time all carry Long values and differ only by ordinal and name.
 */
case object SGTimestamp extends SGColumnType[Long](5, "Timestamp")

case object SGDecimal extends SGColumnType[BigDecimal](6, "Decimal")

case object SGFloat extends SGColumnType[Float](7, "Float")

case object SGDouble extends SGColumnType[Double](8, "Double")

case object SGString extends SGColumnType[String](9, "String")

case object SGDate extends SGColumnType[Long](10, "Date")

case object SGBinary extends SGColumnType[Array[Byte]](11, "Binary")

case object SGTime extends SGColumnType[Long](12, "Time")
