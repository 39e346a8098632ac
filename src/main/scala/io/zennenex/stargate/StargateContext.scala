/*
 * Holds the per-query state (Hadoop configuration, table schema, filters, needed columns, target
 * RDD, index list, collected feedback and a string argument map) and renders it as an indented,
 * multi-line report. Callers fill the mutable fields as the query is prepared. getInfomation
 * prints the RDD, needed columns and index list only once they are non-null, and feedback only
 * after some has been added. Arguments are write-once: putArgumentsOnce rejects a repeated key and
 * getArguments rejects a missing one, both by throwing StargateException.
 */
package io.zennenex.stargate

import io.zennenex.stargate.filter.SGFilterContainer
import io.zennenex.stargate.index.IndexList
import io.zennenex.stargate.schema.SGTable
import org.apache.hadoop.conf.Configuration
import org.apache.spark.rdd.RDD
import org.apache.spark.ui.VisibleContent

/**
 * Context for query execution, including rdd for execution and annotation
 * information
 */
class StargateContext(@transient val conf: Configuration = new Configuration,
                      @transient val table: SGTable) extends VisibleContent {

  /**
   * Created eagerly, unlike the null-initialised fields below, so the Filter line is always
   * printed.
   */
  var filterContainer = new SGFilterContainer

  var neededColumnIDs: Array[Int] = _

  var neededColumns: Array[String] = _

  var rdd: RDD[_] = _

  var indexList: IndexList = _

  /**
   * Starts empty; addFeedback appends, and the report lists entries in that insertion order.
   */
  var feedback: Seq[StargateFeedback] = Seq()

  /**
   * Write-once store: a key can be set only through putArgumentsOnce.
   */
  private val arguments: scala.collection.mutable.HashMap[String, String] =
    new scala.collection.mutable.HashMap[String, String]()

  override def toString(): String = {
    val sb = new StringBuffer()
    sb.append("============== Stargate Context ==============\n")
    // getInfomation() ends without a newline, so the closing rule starts its own line.
    sb.append(getInfomation()).append('\n')
    sb.append("==============================================\n")
    sb.toString()
  }

  override def getInfomation(): String = {
    val sb = new StringBuffer()

    // Starts a new line (if needed) indented by width spaces, then appends msg
    def startLine(width: Int, msg: String): StringBuffer = {
      // The newline is added only after existing text, so the report never opens with a blank
      // line; after "RDD: X[3]", startLine(2, "Schema: ") appends "\n  Schema: ".
      if(sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
        sb.append('\n')
      for (i <- 0 until width)
        sb.append(' ')
      sb.append(msg)
    }

    if(rdd != null) {
      // The RDD line sits at indent 0, and every other section is nested under it at 2, 4 or 6
      // spaces.
      startLine(0, "RDD: %s[%s]".format(rdd.getClass.getName, rdd.id.toString))
    }
    startLine(2, "Schema: ").append(table.toString)
    startLine(2, "Filter: ").append(filterContainer.toString)
    if(neededColumns != null)
      startLine(2, "Needed Column: ").append(neededColumns.map(_.toUpperCase).mkString(","))
    if(indexList != null) {
      startLine(2, "Index Infomation:")
      indexList.foreach(index =>
        startLine(4, index.toString)
      )
    }
    if(feedback.size > 0) {
      startLine(2, "Feedback:")
      feedback.foreach(fb => {
        startLine(4, fb.feedbackName + ":")
        fb.getFeedback.foreach(info => {
          startLine(6, info)
        })
      })
    }
    sb.toString
  }

  /**
   * Replaces the sequence with a new one holding fb at the end.
   */
  def addFeedback(fb: StargateFeedback): Unit = feedback = feedback ++ Seq(fb)

  def putArgumentsOnce(k: String, v: String): Unit = {
    arguments.get(k) match {
      case Some(x) =>
        // The stored value is kept and the duplicate put fails.
        throw new StargateException("%s was already existed in map, value was %s.".format(k, x))
      case None =>
        arguments.put(k ,v )
    }
  }

  def getArguments(k: String): String = {
    arguments.get(k) match {
      case Some(v) => v
      case None =>
        // A missing key throws instead of returning null.
        throw new StargateException("%s don't exists in arguments map.".format(k))
    }
  }
}
