/*
 * Lays out four single-line labels in two rows. init adds them to contentView and sets their fonts
 * and alignment once; layoutSubviews pins them again on every pass of the base cell's layout. The
 * left column is half the row wide, and the right column takes whatever the 8-wide gap and its end
 * pin leave.
 */
package com.velrivo.money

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
 * A 2x2 grid of labels: a title and a value on top, two small gray captions below.
 */
class CellTopLeftRightBottomLeftRight : BaseTableViewCell() {
    /**
     * The getter gets another JVM name so it does not clash with the explicit getLabelTopLeft()
     * below, which would have the same JVM signature. The other three labels work the same way.
     */
    @get:JvmName("labelTopLeftValue")
    val labelTopLeft: LabelView = UiUtil.labelView
    @get:JvmName("labelTopRightValue")
    val labelTopRight: LabelView = UiUtil.labelView
    @get:JvmName("labelBottomLeftValue")
    val labelBottomLeft: LabelView = UiUtil.labelView
    @get:JvmName("labelBottomRightValue")
    val labelBottomRight: LabelView = UiUtil.labelView

    fun getLabelTopLeft(): LabelView = labelTopLeft
    fun getLabelTopRight(): LabelView = labelTopRight
    fun getLabelBottomLeft(): LabelView = labelBottomLeft
    fun getLabelBottomRight(): LabelView = labelBottomRight

    init {
        contentView.subviews(labelTopLeft, labelTopRight, labelBottomLeft, labelBottomRight)
        for (label in listOf(labelTopLeft, labelTopRight)) {
            label.setFontSize(17.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        for (label in listOf(labelBottomLeft, labelBottomRight)) {
            label.setFontSize(11.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        labelTopLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTopRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelTopLeft - 8 - labelTopRight)
        layout(I - labelBottomLeft - 8 - labelBottomRight)
        // Each top label runs from the top of the row down to its caption, and the caption ends at
        // the bottom. Because the captions are fixed at 13 high, the top row takes the rest of the
        // height.
        layout(0, labelTopLeft, labelBottomLeft, 0)
        layout(0, labelTopRight, labelBottomRight, 0)
        // When an accessory is shown, the right labels end 5 before it; otherwise they end at the
        // row edge.
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTopRight - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTopRight - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        labelBottomLeft.height(13)
        labelBottomRight.height(13)
        labelTopLeft.percentWidth(0.5)
        labelBottomLeft.percentWidth(0.5)
        labelBottomLeft.textColor = Color.gray
        labelBottomRight.textColor = Color.gray
    }
}
