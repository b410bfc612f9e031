/*
 * Table row that hosts one InsiderTradingView filling its content view, with a fixed height of 76
 * and no accessory; updateView just hands the record on to that view to display.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellInsiderTrading : BaseTableViewCell() {

    val insiderTradingView = InsiderTradingView()

    init {
        cellHeight = 76
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
            insiderTradingView
        )

        layout(
            0,
            I - insiderTradingView - I,
            0
        )
    }

    fun updateView(insiderTrading: InsiderTrading) {
        insiderTradingView.updateView(insiderTrading)
    }

}
