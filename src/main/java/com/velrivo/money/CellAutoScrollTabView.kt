/*
 * Lays out a fixed-width caption at the left and lets the tab strip take the rest of the width,
 * both spanning the full row height, in a row that shows no accessory and is not itself clickable.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A caption followed by a horizontally scrolling tab strip (Type, Group by, Date range).
 */
class CellAutoScrollTabView : BaseTableViewCell() {
    val label = UiUtil.labelView
    val autoScrollTabView = AutoScrollTabView()

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(label, autoScrollTabView)
        // The strip starts 4 points after the 90-wide label and runs to the right margin.
        layout(I - label - 4 - autoScrollTabView - I)
        layout(0, label, 0)
        layout(0, autoScrollTabView, 0)
        label.width(90)
        label.setFontSize(15.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        // One line only, so a long caption is cut rather than growing the row.
        label.maxLines = 1
    }
}
