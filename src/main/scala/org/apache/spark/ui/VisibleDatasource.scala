package org.apache.spark.ui

/**
 * A datasource that can show its [[VisibleContent]].
 */
trait VisibleDatasource {
  def getVisibleContent(): VisibleContent
}
