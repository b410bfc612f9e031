/*
 * Shows one market-breadth row: the share of advancing and declining stocks across all sectors, as
 * percentages on either side of a centered name above an up/down bar. Data loads once from init
 * and again each time the base cell runs scheduleTask, at the low-priority refresh interval. The
 * loader callback adds up the counts, turns them into percentages and passes them to updateView,
 * which sets the labels and the bar.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class CellSectorSummary: BaseTableViewCell() {
    val upDownBarView = UpDownBarView()
    val labelName = UiUtil.labelView
    val labelDown = UiUtil.labelView
    val labelUp = UiUtil.labelView

    init {
        accessoryViewType = AccessoryViewType.None
        cellHeight = 28
        actionWidth = 1
        contentView.subviews(upDownBarView, labelName, labelDown, labelUp)
        // The row reads down label, name, up label with margins of 12. The side labels are fixed
        // at width 70 below, so the name gets the rest.
        layout(I - 12 - labelDown - 0 - labelName - 0 - labelUp - 12 - I)
        layout(2, labelDown, 0)
        layout(1, labelName, 0)
        layout(2, labelUp, 0)
        // The bar spans the full cell; it is added first, so the labels draw on top of it.
        layout(0, I - upDownBarView - I, 0)
        labelDown.width(70)
        labelUp.width(70)

        labelName.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelName.gravity = Gravity.CENTER_VERTICAL
        labelName.fontSize = 14.0
        labelName.textColor = Color.whiteColor

        labelDown.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDown.gravity = Gravity.CENTER_VERTICAL
        labelDown.fontSize = 14.0
        labelDown.textColor = Color.whiteColor

        labelUp.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelUp.gravity = Gravity.CENTER_VERTICAL
        labelUp.fontSize = 14.0
        labelUp.textColor = Color.whiteColor

        upDownBarView.alpha = 0.68f

        reloadData()
    }

    override fun scheduleTask() {
        // The interval is multiplied by 1000 to get the delay that startDelayTask takes.
        startDelayTask({reloadData()}, StockUtil.lowPriorityRefreshInterval * 1000)
    }

    fun reloadData() {
        StockUtil.loadStockSectorSummaryList { stockSectorList: List<StockSector> ->
            var upSummary = 0
            var downSummary = 0
            for (aStockSector in stockSectorList) {
                upSummary += aStockSector.upCount
                downSummary += aStockSector.downCount
            }
            // With no counts at all, both become 1, so each side shows 50.00% and the division
            // below never divides by zero.
            if (upSummary + downSummary == 0) {
                upSummary = 1
                downSummary = 1
            }


            val summaryStockSector = StockSector()
            summaryStockSector.name = Language.stockSectorSummary.lowercase()
            // For example, 300 up and 100 down give up 75.0 and down 25.0, and the two always add
            // up to 100.
            summaryStockSector.up = upSummary.toDouble() / (upSummary + downSummary) * 100
            summaryStockSector.down = downSummary.toDouble() / (upSummary + downSummary) * 100

            // The row's own percentages are passed as the maxima, so the bar is scaled against
            // itself.
            updateView(summaryStockSector, summaryStockSector.up, summaryStockSector.down)
        }
    }

    fun updateView(stockSector: StockSector, maxUp: Double, maxDown: Double) {
        labelName.text = stockSector.name
        // The format gives e.g. 25.00%, with the decimal mark of the default locale.
        labelDown.text = String.format("%.2f%%", stockSector.down)
        labelUp.text = String.format("%.2f%%", stockSector.up)

        // The arguments go down, up, then maxUp, maxDown.
        upDownBarView.updateView(stockSector.down, stockSector.up, maxUp, maxDown)
    }
}
