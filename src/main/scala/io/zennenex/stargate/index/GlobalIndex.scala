package io.zennenex.stargate.index

/**
 * A global index over a single column.
 */
class GlobalIndex(uniqName: String, column: String) extends GlobalCombineIndex(uniqName, Seq(column))
