/*
 * Orders two filter values by casting both to the Scala or Java type that matches the column type,
 * with a caller-chosen rule for where null sorts. The result follows compareTo: negative, zero or
 * positive.
 */
package io.zennenex.stargate.common

import io.zennenex.stargate.schema._

object ValueUtils {
  /**
   * Passed as treatNull: with 1, a null first argument returns 1, so nulls sort after every value;
   * TreatNullAsMin flips both signs.
   */
  val TreatNullAsMax = 1
  val TreatNullAsMin = -1

  def filterValueCompareTo(v1: AnyRef, v2: AnyRef, typ: SGColumnType[_], treatNull: Int): Int = {

    // Checked before v2, so two nulls return treatNull rather than 0.
    if (v1 == null) {
      return treatNull
    }
    if (v2 == null) {
      return -1 * treatNull
    }
    /* both v1 & v2 are not null */
    typ match {
      case SGBoolean =>
        v1.asInstanceOf[Boolean].compare(v2.asInstanceOf[Boolean])
      case SGByte =>
        v1.asInstanceOf[Byte].compare(v2.asInstanceOf[Byte])
      case SGShort =>
        v1.asInstanceOf[Short].compare(v2.asInstanceOf[Short])
      case SGInt =>
        v1.asInstanceOf[Int].compare(v2.asInstanceOf[Int])
      case SGLong =>
        v1.asInstanceOf[Long].compare(v2.asInstanceOf[Long])
      case SGDecimal =>
        v1.asInstanceOf[java.math.BigDecimal].compareTo(v2.asInstanceOf[java.math.BigDecimal])
      case SGString =>
        v1.asInstanceOf[String].compareTo(v2.asInstanceOf[String])
      // Timestamp, date and time values must all arrive as Long, or the cast throws.
      case SGTimestamp =>
        v1.asInstanceOf[Long].compare(v2.asInstanceOf[Long])
      case SGFloat =>
        v1.asInstanceOf[Float].compare(v2.asInstanceOf[Float])
      case SGDouble =>
        v1.asInstanceOf[Double].compare(v2.asInstanceOf[Double])
      case SGDate =>
        v1.asInstanceOf[Long].compare(v2.asInstanceOf[Long])
      case SGTime =>
        v1.asInstanceOf[Long].compareTo(v2.asInstanceOf[Long])
      case _ =>
        throw new Exception("UnkownType")
    }
  }

}
