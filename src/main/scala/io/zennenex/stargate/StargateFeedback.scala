/*
 * Named feedback entries, each a list of lines, that StargateContext prints under its Feedback
 * section.
 */
package io.zennenex.stargate

import io.zennenex.stargate.filter.{SGAndFilterList, SGFilterContainer}

trait StargateFeedback {
  def feedbackName: String

  def getFeedback: Seq[String]
}

case class StargatePredicateUsageCallback(orFilters: Seq[SGAndFilterList]) extends StargateFeedback {
  override def feedbackName: String = "Predicate usage"
  override def getFeedback: Seq[String] = {
    // Wraps the OR-list in a fresh container so that the container's string form is reused.
    val fc = new SGFilterContainer
    fc.orFilters = orFilters
    Seq(fc.toString)
  }
}
