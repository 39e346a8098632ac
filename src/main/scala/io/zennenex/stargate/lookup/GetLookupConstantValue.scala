/*
 * Supplies a default constant-value hook that returns null for every input.
 */
package io.zennenex.stargate.lookup

import io.zennenex.stargate.schema.SGColumn

trait GetLookupConstantValue {
  def getConstantValFromStandardObject(javaObj: AnyRef, sgCol: SGColumn): Object = {
    null
  }
}
