/*
 * Collects the filter patterns appended to it into a reduced set. Range and in patterns are folded
 * into one held instance each through their merge, every like pattern is kept, and only one of
 * is-null or not-null may be held. A failed merge records the pattern as unmerged and raises
 * conflict. toPatternSeq then emits the result in a fixed order: range, likes, in, not-null,
 * is-null.
 */
package io.zennenex.stargate.filter

import io.zennenex.stargate.StargateException

import scala.collection.mutable.ArrayBuffer

/**
 * Merge patterns according to some rules.
 */
class SGFilterPatternBuilder() {

  private val unmergedPattern = new ArrayBuffer[SGFilterPattern]()

  /**
   * At most one range and one in pattern are held, and later ones of the same kind are merged into
   * these.
   */
  private var rangePattern: SGRangePattern = null
  private var inPattern: SGInPattern = null
  private var likePatterns: Seq[SGLikePattern] = Seq()
  private var notNullPattern: SGNotNullPattern = null
  private var isNullPattern: SGIsNullPattern = null

  var conflict: Boolean = false

  /**
   * Try to insert the pattern into this builder,
   *  return true if insert successfully,
   *  return false if this builder already has the pattern conflict with it.
   */
  def append(sgp: SGFilterPattern): Boolean = {
    // Example: the first range pattern is stored as is; a second is passed to the stored one's
    // merge, and if that returns false it goes to unmergedPattern and conflict becomes true.
    if (sgp.isInstanceOf[SGRangePattern]) {
      val pattern = sgp.asInstanceOf[SGRangePattern]
      if (rangePattern == null) {
        rangePattern = pattern
        true
      } else {
        if (!rangePattern.merge(pattern)) {
          unmergedPattern += pattern
          conflict = true
          false
        } else true
      }
    } else if (sgp.isInstanceOf[SGLikePattern]) {
      val pattern = sgp.asInstanceOf[SGLikePattern]
      // Like patterns are never merged, so each appended one is kept in arrival order.
      likePatterns = likePatterns ++ Seq(pattern)
      true
    } else if (sgp.isInstanceOf[SGInPattern]) {
      val pattern = sgp.asInstanceOf[SGInPattern]
      if (inPattern == null) {
        inPattern = pattern
        true
      } else {
        if (!inPattern.merge(pattern)) {
          unmergedPattern += pattern
          conflict = true
          false
        } else true
      }
    } else if (sgp.isInstanceOf[SGIsNullPattern]) {
      val pattern = sgp.asInstanceOf[SGIsNullPattern]
      // Is-null and not-null exclude each other: once either is held, a repeat of the same kind
      // returns true and is dropped, while the other kind returns false without touching
      // unmergedPattern or conflict.
      if (isNullPattern == null && notNullPattern == null) {
        isNullPattern = pattern
        true
      } else isNullPattern != null
    } else if (sgp.isInstanceOf[SGNotNullPattern]) {
      val pattern = sgp.asInstanceOf[SGNotNullPattern]
      if (isNullPattern == null && notNullPattern == null) {
        notNullPattern = pattern
        true
      } else notNullPattern != null
    } else {
      // Any other pattern subclass fails with an exception instead of returning false.
      throw new StargateException("Unknow pattern type %s.".format(sgp.getClass.toString))
    }
  }

  def toPatternSeq(): Seq[SGFilterPattern] = (if (rangePattern != null) Seq(rangePattern) else Seq()) ++
      likePatterns ++
      (if (inPattern != null) Seq(inPattern) else Seq()) ++
      (if (notNullPattern != null) Seq(notNullPattern) else Seq()) ++
      (if (isNullPattern != null) Seq(isNullPattern) else Seq())

  def hasConflict() = conflict
}
