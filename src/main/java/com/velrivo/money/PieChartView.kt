/*
 * Hosts a PieChartDrawing and runs it on every draw pass. loadChart installs a fresh drawing bound
 * to pieChartItemList and requests a redraw.
 */
package com.velrivo.money

import android.graphics.Canvas

class PieChartView : LayoutView() {
  var chartDrawing: PieChartDrawing = PieChartDrawing()
  var pieChartItemList: MutableList<PieChartItem> = mutableListOf()

  init {
    // Without this, the view would skip onDraw.
    setWillNotDraw(false)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Scaling by density lets the drawing work in point units; size is converted to points to
    // match.
    canvas.scale(UiUtil.screenDensity, UiUtil.screenDensity)
    chartDrawing.context = canvas
    chartDrawing.size = CGSizeMake(
      UiUtil.toPointDouble(width),
      UiUtil.toPointDouble(height)
    )
    chartDrawing.drawChart()
  }

  //----------------------------------------------------------------------------
  fun loadChart() {
    this.chartDrawing = PieChartDrawing()
    this.chartDrawing.showValue = true
    this.chartDrawing.chartDataList = this.pieChartItemList
    this.invalidate()
  }
}
