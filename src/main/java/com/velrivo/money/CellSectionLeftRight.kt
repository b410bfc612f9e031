/*
 * Lays out a section header row of two single-line texts on the header background, the left one
 * start-aligned and the right one end-aligned. Each text has its own click listener that reads its
 * block only at tap time. The row itself is set not clickable.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A 28-high section header with two texts, each taking its own taps.
 */
class CellSectionLeftRight : BaseTableViewCell() {
    val labelLeft: LabelView = UiUtil.labelView
    val labelRight: LabelView = UiUtil.labelView

    /**
     * Read when a text is tapped, so a block set later takes effect; null does nothing.
     */
    var labelLeftClicked: (() -> Unit)? = null
    var labelRightClicked: (() -> Unit)? = null

    init {
        cellHeight = 28
        actionWidth = 1
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(labelLeft, labelRight)
        // The left text starts 6 from the leading edge and meets the right one with no gap; the
        // right text ends 6 before the trailing edge.
        layout(I - 6 - labelLeft - 0 - labelRight - 6 - I)
        layout(2, labelLeft, 0)
        layout(2, labelRight, 0)
        // The left text takes half the width, so the right gets the other half less the 12 of
        // margins.
        labelLeft.percentWidth(0.5)

        contentView.backgroundColor = Color.cellHeader
        for (label in listOf(labelLeft, labelRight)) {
            label.fontSize = 16.8
            label.gravity = Gravity.CENTER_VERTICAL
            label.textColor = Color.cellHeaderText
            label.maxLines = 1
        }
        labelLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelLeft.setOnClickListener { labelLeftClicked?.invoke() }
        labelRight.setOnClickListener { labelRightClicked?.invoke() }
    }
}
