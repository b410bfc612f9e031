/*
 * Holds one pie slice: its colour, label, value and percentage share, with an optional source
 * object in item. The companion converts slice lists into VisualItem entries and a
 * VisualItemGroup. The getters format the percentage and value as text.
 */
package com.velrivo.money

import kotlin.math.absoluteValue

class PieChartItem {
  var item: Any? = null

  var color = 0
  var percentage = 0.0
  var text = stringEmpty
  var summary = stringEmpty
  var value = 0.0
  var count = 0
  var symbolList = mutableListOf<String>()
  var isCash = false

  //----------------------------------------------------------------------------
  val percentageText: String
    get() {
      // Percentages below 0 or above 100 show "N/A"; in-range values get two decimals, so 12.5
      // becomes "12.50%".
      return if (this.percentage < 0.0 || this.percentage > 100.0)
        "N/A" else "%.2f%%".format(this.percentage)
    }

  //----------------------------------------------------------------------------
  val valueText: String
    get() {
      return Util.abbrTextOfFloat(this.value)
    }

  //----------------------------------------------------------------------------
  companion object {
    fun pieChartItemListToVisualItemGroup(pieChartItemList: List<PieChartItem>): VisualItemGroup {
      val result = VisualItemGroup()

      result.visualItemList = PieChartItem.pieChartItemStockListToVisualItemList(pieChartItemList)

      return result
    }

    fun pieChartItemStockListToVisualItemList(pieChartItemStockList: List<PieChartItem>): MutableList<VisualItem> {
      val result = mutableListOf<VisualItem>()

      for (pieChartItemStock in pieChartItemStockList) {
        result.add(PieChartItem.toVisualItem(pieChartItemStock))
      }

      return result
    }

    fun toVisualItem(pieChartItem: PieChartItem): VisualItem {
      val result = VisualItem()

      result.text = pieChartItem.text
      val value = pieChartItem.value
      result.percentage = pieChartItem.percentage
      // valueVisual takes the magnitude, so a value of -250 gives 250, while the percentage is
      // copied unchanged. item links back to the source slice.
      result.valueVisual = value.absoluteValue
      result.item = pieChartItem

      return result
    }
  }
}
