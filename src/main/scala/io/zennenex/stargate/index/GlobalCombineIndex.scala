/*
 * Index subtype that adds nothing; name, columns and compatibility come from Index.
 */
package io.zennenex.stargate.index

class GlobalCombineIndex(uniqName: String, columns: Seq[String])
  extends Index(uniqName, columns) {
}
