/*
 * Builds a table row with a fixed 48x30 icon at the leading edge and two single-line labels
 * stacked to its right. The init block adds and styles the views once. layoutSubviews pins the
 * edges again on every pass, so the labels' trailing edge follows whether an accessory is shown at
 * that moment.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A chart or indicator picker row: an icon, then a short name over a small gray full name.
 */
class CellImageLabelTopBottom : BaseTableViewCell() {
    val imageView = UiUtil.imageView
    val labelTop: LabelView = UiUtil.labelView
    val labelBottom: LabelView = UiUtil.labelView

    init {
        contentView.subviews(imageView, labelTop, labelBottom)
        imageView.width(48).height(30).centerVertically()
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        labelTop.setFontSize(17.0)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTop.gravity = Gravity.CENTER_VERTICAL
        labelTop.maxLines = 1
        labelBottom.setFontSize(11.0)
        labelBottom.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottom.gravity = Gravity.CENTER_VERTICAL
        labelBottom.maxLines = 1
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        // Both labels start 10 past the icon, so they share one leading edge.
        layout(I - imageView - 10 - labelTop)
        layout(I - imageView - 10 - labelBottom)
        // The name takes the height the 13-high full name leaves.
        layout(0, labelTop, labelBottom, 0)
        // With no accessory the labels run to the margin; otherwise they stop 5 short of the
        // accessory.
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTop - I)
            layout(labelBottom - I)
        } else {
            layout(labelTop - 5 - accessory)
            layout(labelBottom - 5 - accessory)
        }
        labelBottom.height(13)
        // The gray is set here rather than in init, so it is applied again on each layout pass.
        labelBottom.textColor = Color.gray
    }
}
