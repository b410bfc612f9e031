package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * Home widget of the index futures: one IndexFutureView filling the cell. The home screen wires
 * the view's blocks (a quote opens its detail, the title the futures list) and frees the cell when
 * it unloads.
 */
class CellIndexFuture : BaseTableViewCell() {
    val indexFutureView = IndexFutureView()

    init {
        actionWidth = 1
        // The title row (18) above a row of tiles as high as a compact board row.
        cellHeight = 18 + UiUtil.deviceWidthSpecificInt(55, 53, 49)
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(indexFutureView)
        layout(0, I - indexFutureView - I, 0)
    }

    /** Stops the view's realtime feed. */
    fun free() {
        indexFutureView.free()
    }
}
