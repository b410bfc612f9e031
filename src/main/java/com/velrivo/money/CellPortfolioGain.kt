/*
 * Table cell that wraps a single PortfolioGainView and takes a fixed height of 52, set through the
 * cellHeight property rather than an override.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellPortfolioGain : BaseTableViewCell() {
    val portfolioGainView = PortfolioGainView()

    init {
        actionWidth = 1
        cellHeight = 52
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(portfolioGainView)

        layout(
            0,
            I - portfolioGainView - I,
            0
        )
    }

    /**
     * Only forwards to the gain view's free; the cell holds nothing else to release.
     */
    fun free() {
        portfolioGainView.free()
    }
}
