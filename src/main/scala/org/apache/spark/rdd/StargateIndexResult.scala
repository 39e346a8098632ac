/*
 * Pairs an Index with its letency and hitRatio figures.
 */
package org.apache.spark.rdd

import io.zennenex.stargate.index.Index

case class StargateIndexResult(index: Index, letency: Long, hitRatio: Double)
