package io.zennenex.stargate.filter

import io.zennenex.stargate.common.ValueUtils
import io.zennenex.stargate.common.ValueUtils.{TreatNullAsMax, TreatNullAsMin}
import io.zennenex.stargate.schema.{SGBoolean, SGColumnType, SGString}

/** Filter patterns on a single column.
  * [[SGFalse]]:
  * $ `column_name` is false
  * [[SGInPattern]]:
  * $ `column_name` in ('2017-12-01 10:00:00', '2017-12-01 10:01:00')
  * [[SGIsNullPattern]]:
  * $ `column_name` is null
  * [[SGLikePattern]]:
  * $ `column_name` like 'ABCD%'
  * [[SGNotNullPattern]]:
  * $ `column_name` is not null
  * [[SGRangePattern]]:
  * $ `column_name` = 100
  * $ `column_name` > 100
  * $ `column_name` >= 100
  * $ `column_name` < 100
  * $ `column_name` <= 100
  * [[SGTrue]]:
  * $ `column_name` is true
  */
abstract class SGFilterPattern(typ: SGColumnType[_]) {

  /**
   * Returns true only after folding `other` into this pattern, which is mutated in place; on false
   * neither pattern has changed and both still apply.
   */
  def merge(other: SGFilterPattern): Boolean

  final def getType() = typ
}

case class SGFalse() extends SGFilterPattern(SGBoolean) {

  override def merge(other: SGFilterPattern): Boolean = false

  override def toString: String = "is false"
}

case class SGInPattern(var valueList: Seq[AnyRef], typ: SGColumnType[_],
                       var isNot: Boolean = false) extends SGFilterPattern(typ) {

  /**
   * Merges through Sets, so duplicates are dropped and value order is not kept; the list may end
   * up empty.
   */
  override def merge(other: SGFilterPattern): Boolean = {
    @inline def merge1(p: SGInPattern): Boolean = {
      // Patterns on different column types are never combined.
      if (typ != p.getType()) {
        return false
      }
      if (isNot != p.isNot) {
        // e.g.
        // A is not in (x1, x2, x3)
        // A in (x1, x3, x5)
        // ==>
        // A in (x1, x3, x5) minus (x1, x2, x3)
        // ==>
        // A in (x5)
        if (isNot) {
          // "not in" merged with "in" leaves a plain "in" list, so the flag is cleared.
          valueList = (p.valueList.toSet -- valueList.toSet).toSeq
          isNot = false
        } else {
          valueList = (valueList.toSet -- p.valueList.toSet).toSeq
        }
      } else {
        // e.g.
        // A is not in (x1, x2, x3)
        // A is not in (x1, x3, x5)
        // ==>
        // A is not in (x1, x2, x3, x5)
        if (isNot) {
          valueList = (valueList.toSet | p.valueList.toSet).toSeq
        }
        // e.g.
        // A is in (x1, x2, x3)
        // A is in (x1, x3, x5)
        // ==>
        // A is in (x1, x3)
        else {
          valueList = (valueList.toSet & p.valueList.toSet).toSeq
        }
      }
      true
    }

    other match {
      case p: SGInPattern => merge1(p)
      case _ => false
    }
  }

  override def toString: String =
    f"${if (isNot) "not " else ""}in [${valueList.mkString(",")}%s]"
}

case class SGIsNullPattern(typ: SGColumnType[_]) extends SGFilterPattern(typ) {

  override def merge(other: SGFilterPattern): Boolean = false

  override def toString: String = "is null"
}

case class SGLikePattern(var pattern: String, var isReg: Boolean = false)
  extends SGFilterPattern(SGString) {

  override def merge(other: SGFilterPattern): Boolean = false

  override def toString: String = f"like $pattern%s"
}

case class SGNotNullPattern(typ: SGColumnType[_]) extends SGFilterPattern(typ) {

  override def merge(other: SGFilterPattern): Boolean = false

  override def toString: String = "not null"
}

case class SGRangePattern(var min: AnyRef,
                          var includeMin: Boolean,
                          var max: AnyRef,
                          var includeMax: Boolean,
                          typ: SGColumnType[_]) extends SGFilterPattern(typ) {

  /**
   * Intersects this range with `other` in place; null min or max means unbounded on that side.
   * Example: [1, 10] merged with (5, 20) becomes (5, 10].
   */
  override def merge(other: SGFilterPattern): Boolean = {
    @inline def merge1(p: SGRangePattern): Boolean = {
      // can merge only if have same type
      if (typ != p.getType()) {
        return false
      }
      // Ranges that do not touch are rejected before any field changes, so a false result leaves
      // this range untouched. An open (null) bound on either side always touches the other range.
      val minIsValid = min == null || p.max == null || ValueUtils.filterValueCompareTo(min, p.max, typ, TreatNullAsMin) <= 0
      val maxIsValid = max == null || p.min == null || ValueUtils.filterValueCompareTo(max, p.min, typ, TreatNullAsMax) >= 0
      if (!minIsValid || !maxIsValid) {
        return false
      }
      val minCompRes = ValueUtils.filterValueCompareTo(p.min, min, typ, TreatNullAsMin)
      val maxCompRes = ValueUtils.filterValueCompareTo(p.max, max, typ, TreatNullAsMax)
      // The higher lower bound wins and brings its own inclusiveness along; the lower upper bound
      // is handled the same way below. On equal bounds an exclusive side wins.
      if (minCompRes > 0) {
        min = p.min
        includeMin = p.includeMin
      } else if (minCompRes == 0 && !p.includeMin) {
        includeMin = false
      }
      if (maxCompRes < 0) {
        max = p.max
        includeMax = p.includeMax
      } else if (maxCompRes == 0 && !p.includeMax) {
        includeMax = false
      }
      true
    }

    other match {
      case p: SGRangePattern => merge1(p)
      case _ => false
    }
  }

  override def toString: String = {
    // Uses ==, which compares boxed values by equals, so equal bounds print as an equality.
    if (max != null && min != null && min == max && includeMax && includeMin) {
      f"equal ${min.toString}%s"
    }
    else {
      f"between ${if (includeMin) "[" else "("}" +
        f"${if (min == null) "-INF" else min.toString}%s and " +
        f"${if (max == null) "INF" else max.toString}%s" +
        f"${if (includeMax) "]" else ")"}"
    }
  }
}

case class SGTrue() extends SGFilterPattern(SGBoolean) {

  override def merge(other: SGFilterPattern): Boolean = false

  override def toString: String = "is true"
}
