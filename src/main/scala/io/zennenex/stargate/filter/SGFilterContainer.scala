package io.zennenex.stargate.filter

/**
 * Stores the filter condition of a request.
 *
 */
class SGFilterContainer {

  /**
   * Holds an OR of AND lists: the request matches if any one SGAndFilterList matches.
   */
  private[stargate] var orFilters: Seq[SGAndFilterList] = Seq()

  /**
   * Whether all filters are pushed down.
   */
  private var isAllFilterPushdown = false
  
  /**
   * Whether the filter operation is skipped automatically.
   */
  private var skipFilterOpAutomatic = false

  // ========== Getter & Setter ==========

  def getFilters() = orFilters

  /**
   * Clear all filters.
   */
  def clearFilters() = orFilters = Seq()

  // ========== Operations ==========

  /**
   * OR the specified SGAndFilterList with the filters of this container.
   */
  def or(other: SGAndFilterList) = orFilters = orFilters ++ Seq(other)

  /**
   * AND the specified SGAndFilterList with every filter list of this container.
   */
  def and(other: SGAndFilterList) = {
    // With no lists yet, ANDing just makes other the only list.
    if (orFilters.length == 0)
      orFilters = orFilters ++ Seq(other)
    else
      // Distributes the AND over every OR branch; the result of fl.and is discarded, so each list
      // must change through that call.
      orFilters.foreach(fl => fl.and(other))
  }

  def setAllFilterPushdown(v: Boolean) = isAllFilterPushdown = v

  def getAllFilterPushdown() = isAllFilterPushdown
  
  def setSkipFilterOpAutomatic(v: Boolean) = skipFilterOpAutomatic = v
  
  def getSkipFilterOpAutomatic() = skipFilterOpAutomatic

  override def toString = orFilters.map(andFilter => "(%s)".format(andFilter.toString)).mkString(" or ")
}
