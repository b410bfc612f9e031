/*
 * Sets up the four views, fonts, alignment and line limits once in init, while layoutSubviews
 * rebuilds the constraints, trailing edge and dot background on every layout pass. A change of
 * accessoryViewType therefore shows at the next pass. updateReadIndicator only switches the dot's
 * visibility.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.width
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A news row: a title over a date and a source, with an 8-pixel dot on the left that is hidden
 * once the item counts as read.
 */
class CellReadTopBottomLeftRight : BaseTableViewCell() {
    val labelTop: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView
    val viewReadIndicator: LayoutView = UiUtil.view

    init {
        contentView.subviews(labelTop, labelBottomLeft, labelBottomRight, viewReadIndicator)
        // The row is 56 high; with the 13-high bottom labels and no top or bottom margins, the
        // title gets 56 − 13 = 43.
        this.height(56)
        // Only the title may wrap to two lines.
        labelTop.maxLines = 2
        labelTop.setFontSize(17.0)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTop.gravity = Gravity.CENTER_VERTICAL
        for (label in listOf(labelBottomLeft, labelBottomRight)) {
            label.setFontSize(11.0)
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        // The title and bottom line both start 8 after the dot, so they share one leading edge.
        layout(I - viewReadIndicator - 8 - labelTop)
        layout(I - viewReadIndicator - 8 - labelBottomLeft - 0 - labelBottomRight)
        // The title takes the height the 13-high bottom line leaves.
        layout(0, labelTop, labelBottomLeft, 0)
        layout(0, labelTop, labelBottomRight, 0)
        // Only the title and source have their right edges pinned; the date fills the space
        // between the dot and the source.
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTop - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTop - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        labelBottomLeft.height(13)
        labelBottomRight.height(13)
        viewReadIndicator.width(8)
        viewReadIndicator.height(8)
        viewReadIndicator.centerVertically()
        // A corner radius of 4 on the 8-by-8 view makes a round dot.
        val layer = GradientDrawable()
        layer.cornerRadius = UiUtil.toPixelFloat(4)
        layer.setColor(Color.gray)
        viewReadIndicator.background = layer
        labelBottomLeft.textColor = Color.gray
        labelBottomRight.textColor = Color.gray
    }

    /**
     * true hides the dot and false shows it; no other view changes.
     */
    fun updateReadIndicator(isRead: Boolean) {
        viewReadIndicator.isHidden = isRead
    }
}
