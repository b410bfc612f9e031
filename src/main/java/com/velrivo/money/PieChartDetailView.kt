/*
 * Shows a pie chart beside its item list, or a centred status label when there is nothing to draw.
 * Callers set pieChartItemList, often through setPieChartItemList, and then call updateView.
 * updateView fingerprints the items and skips all work when the fingerprint matches the one last
 * shown. Otherwise it hands the same list to both child views and refreshes them. A tap anywhere
 * on the view runs pieChartClickedBlock.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class PieChartDetailView : LayoutView() {
  val labelLoading = UiUtil.labelView
  val pieChartView = PieChartView()
  val pieItemListView = PieItemListView()

  var pieChartItemList: MutableList<PieChartItem> = mutableListOf()
  var pieChartClickedBlock: (() -> Unit)? = null

  /**
   * Fingerprint of the item list last applied by updateView; updateView compares it with
   * generateHashText to skip repeated work.
   */
  var hashText = stringEmpty

  //----------------------------------------------------------------------------
  init {
    subviews(
      labelLoading,
      pieChartView,
      pieItemListView
    )

    layout(
      I - labelLoading - I
    )

    // Chart on the left, a 4-unit gap, then the list; with the chart pinned to width 116 below,
    // the list takes whatever width remains.
    layout(
      I - pieChartView - 4 - pieItemListView - I
    )

    labelLoading.height(20)
    labelLoading.centerVertically()
    pieChartView.fillVertically()
    pieItemListView.fillVertically()

    pieChartView.width(116)
    labelLoading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
    labelLoading.setGravity(Gravity.CENTER_VERTICAL)
    labelLoading.textColor = Color.gray
    labelLoading.setFontSize(10.0)
    labelLoading.setText(Language.loadingData)

    setOnClickListener {
      pieChartClickedBlock?.invoke()
    }
  }

  //----------------------------------------------------------------------------
  fun generateHashText(): String {
    var md5Text = stringEmpty
    // Items contribute in list order, so reordering the same items changes the fingerprint. Value
    // and percentage are rounded to one decimal first, so smaller changes do not trigger a redraw:
    // 12.34% and 12.31% both give "12.3%".
    for (pieChartItem in this.pieChartItemList) {
      val color = pieChartItem.color.toString()
      val name = pieChartItem.text
      val value = Util.abbrTextOfFloat(pieChartItem.value, 1)
      val percentage = "%.1f%%".format(pieChartItem.percentage)

      if (color.isNotEmpty() && value.isNotEmpty() && percentage.isNotEmpty()) {
        md5Text += "%s-%s-%s-%s".format(color, name, value, percentage)
      }
    }

    return TextUtil.md5(md5Text)
  }

  //----------------------------------------------------------------------------
  fun updateView() {
    val newHashText = this.generateHashText()
    if (this.hashText == newHashText) {
      return
    }

    // An empty list shows "no data" and hides both chart views. The hash is still stored, so
    // repeated empty updates return early.
    if (this.pieChartItemList.isEmpty()) {
      labelLoading.text = "no data"
      setHidden(labelLoading, false)
      setHidden(pieChartView, true)
      setHidden(pieItemListView, true)
      this.hashText = newHashText
      return
    }


    val currentHashText = this.generateHashText()
    if (this.hashText == currentHashText) {
      return
    }

    if (this.pieChartItemList.isEmpty()) {
      labelLoading.text = "no data"
      return
    }

    setHidden(labelLoading, true)
    setHidden(pieChartView, false)
    setHidden(pieItemListView, false)

    // Both children receive the same list instance, so they always draw identical items.
    pieChartView.pieChartItemList = this.pieChartItemList
    pieChartView.loadChart()

    pieItemListView.pieChartItemList = this.pieChartItemList
    pieItemListView.updateView()

    // The hash is recorded only after both children have been refreshed.
    this.hashText = currentHashText
  }

}

/**
 * Sets the slices from any list; the view keeps its own mutable copy for the chart. updateView
 * draws them.
 */
fun PieChartDetailView.setPieChartItemList(pieChartItemList: List<PieChartItem>) {
    this.pieChartItemList = pieChartItemList.toMutableList()
}
