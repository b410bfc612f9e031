package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One sector of the sector list: its share of falling stocks on the left, its name in the middle
 * and its share of rising stocks on the right, over a bar scaled against the whole list.
 */
class CellStockSector : BaseTableViewCell() {
    val upDownBarView = UpDownBarView()
    val labelName = UiUtil.labelView
    val labelDown = UiUtil.labelView
    val labelUp = UiUtil.labelView

    init {
        accessoryViewType = AccessoryViewType.None
        cellHeight = 28
        actionWidth = 1
        contentView.subviews(upDownBarView, labelName, labelDown, labelUp)
        layout(I - 12 - labelDown - 0 - labelName - 0 - labelUp - 12 - I)
        layout(2, labelDown, 0)
        layout(1, labelName, 0)
        layout(2, labelUp, 0)
        layout(0, I - upDownBarView - I, 0)
        labelDown.width(70)
        labelUp.width(70)

        labelName.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelName.gravity = Gravity.CENTER_VERTICAL
        labelName.fontSize = 14.0
        labelName.textColor = Color.darkGray

        labelDown.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDown.gravity = Gravity.CENTER_VERTICAL
        labelDown.fontSize = 14.0
        labelDown.textColor = Color.darkGray

        labelUp.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelUp.gravity = Gravity.CENTER_VERTICAL
        labelUp.fontSize = 14.0
        labelUp.textColor = Color.darkGray

        upDownBarView.alpha = 0.68f
    }

    /**
     * Shows the sector's percentages; valueMax scales the rising bar and valueMin the falling one,
     * both taken over every sector so the rows compare with each other.
     */
    fun updateView(stockSector: StockSector, valueMax: Double, valueMin: Double) {
        labelName.text = stockSector.name
        labelDown.text = String.format("%.2f%%", stockSector.down)
        labelUp.text = String.format("%.2f%%", stockSector.up)
        upDownBarView.updateView(stockSector.down, stockSector.up, valueMax, valueMin)
    }
}
