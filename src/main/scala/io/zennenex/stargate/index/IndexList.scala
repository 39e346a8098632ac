package io.zennenex.stargate.index

import scala.collection.mutable

case class IndexList(v: mutable.HashSet[Index]) extends Iterable[Index] {
  /**
   * Iteration order comes from the hash set, so it isn't fixed.
   */
  override def iterator: Iterator[Index] = v.iterator

  // Two lists are equal when they hold the same indexes
  override def equals(o: Any): Boolean = o.isInstanceOf[IndexList] && o.asInstanceOf[IndexList].v == v
}
