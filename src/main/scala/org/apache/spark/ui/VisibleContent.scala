package org.apache.spark.ui

/**
 * Text that a datasource shows about itself, such as its query context.
 */
trait VisibleContent {
  def getInfomation(): String
}
