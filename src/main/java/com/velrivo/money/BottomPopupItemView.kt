/*
 * Lays out an icon and a single-line label in one row, with the label text aligned to the end.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class BottomPopupItemView : LayoutView() {
    val iconLabel = UiUtil.iconLabelView
    val label = UiUtil.labelView

    init {
        subviews(iconLabel, label)
        // The row has a 12-unit inset on each side, and the label sits directly after the icon
        // with no gap.
        layout(I - 12 - iconLabel - 0 - label - 12 - I)
        // The label fills the full height with no top or bottom margin, and the vertical gravity
        // set below keeps its text centered.
        layout(0, label, 0)
        // The icon is a fixed 23 by 23 square centered vertically.
        width(iconLabel, 23)
        height(iconLabel, 23)
        centerVertically(iconLabel)
        label.maxLines = 1
        setFontSize(label, 14.0)
        setTextColor(label, Color.darkGray)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        label.gravity = Gravity.CENTER_VERTICAL
    }
}
