/*
 * Builds a non-clickable row with no accessory, whose only content, tabNavView, is pinned edge to
 * edge with zero top and bottom margins. Callers reach the tabs through that field.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A row (or section header) holding a full-width TabNavView.
 */
class CellTabNav : BaseTableViewCell() {
    val tabNavView = TabNavView()

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(tabNavView)
        layout(
            0,
            I - tabNavView - I,
            0
        )
    }
}
