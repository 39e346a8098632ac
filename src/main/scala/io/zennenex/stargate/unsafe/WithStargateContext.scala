package io.zennenex.stargate.unsafe

import io.zennenex.stargate.StargateContext
import org.apache.spark.ui.VisibleDatasource

/**
 * [[io.zennenex.stargate.StargateContext]] 支持IndexedRDD新增方法
 */
@deprecated
trait WithStargateContext extends VisibleDatasource{
  /**
   * 内部调用，用户请勿使用
   * @param sgc stargateContext
   */
  def setStargateContext(sgc: StargateContext)
}
