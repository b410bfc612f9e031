/*
 * Lays out a 56-high list cell with a title, a gray subtitle line and two gray bottom labels side
 * by side, all to the right of a small gray dot that marks unread items. The init block adds the
 * views to contentView. layoutSubviews then re-applies constraints and styling on every pass, so
 * the views must already be subviews before it runs. Callers set the label texts and call
 * updateReadIndicator to show or hide the dot.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class CellReadTopMiddleBottomLeftRight : BaseTableViewCell() {
    val labelTop: LabelView = UiUtil.labelView
    val labelMiddle: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView
    /**
     * Round unread marker, shown until updateReadIndicator(true) hides it.
     */
    val viewReadIndicator: LayoutView = UiUtil.view

    override fun layoutSubviews() {
        super.layoutSubviews()
        // Both branches stack the three label rows flush from top to bottom. Only the trailing pin
        // differs: with no accessory the bottom-right label runs to the cell edge, otherwise the
        // title and bottom-right label stop 5 short of the accessory.
        if (this.accessoryViewType == AccessoryViewType.None) {
            layout(I - viewReadIndicator - 8 - labelTop)
            layout(I - viewReadIndicator - 8 - labelMiddle)
            layout(I - viewReadIndicator - 8 - labelBottomLeft - 0 - labelBottomRight)
            layout(0, labelTop, labelMiddle, labelBottomLeft, 0)
            layout(labelBottomRight - I)
        } else {
            layout(I - viewReadIndicator - 8 - labelTop)
            layout(I - viewReadIndicator - 8 - labelMiddle)
            layout(I - viewReadIndicator - 8 - labelBottomLeft - 0 - labelBottomRight)
            layout(0, labelTop, labelMiddle, labelBottomLeft, 0)
            layout(labelTop - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        labelMiddle.height(13)
        labelBottomLeft.height(13)
        labelBottomRight.height(13)
        viewReadIndicator.width(8)
        viewReadIndicator.height(8)
        viewReadIndicator.centerVertically()
        val layer = GradientDrawable()
        // A radius of 4, half the indicator's 8 width and height, turns the square into a circle.
        layer.cornerRadius = UiUtil.toPixelFloat(4)
        layer.setColor(Color.gray)
        viewReadIndicator.background = layer

        labelTop.fontSize = 17.0
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTop.gravity = Gravity.CENTER_VERTICAL

        labelMiddle.fontSize = 12.0
        labelMiddle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelMiddle.gravity = Gravity.CENTER_VERTICAL
        labelMiddle.textColor = Color.gray
        labelMiddle.maxLines = 1

        labelBottomLeft.fontSize = 11.0
        labelBottomLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomLeft.gravity = Gravity.CENTER_VERTICAL
        labelBottomLeft.textColor = Color.gray
        labelBottomLeft.maxLines = 1

        labelBottomRight.fontSize = 11.0
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomRight.gravity = Gravity.CENTER_VERTICAL
        labelBottomRight.textColor = Color.gray
        labelBottomRight.maxLines = 1
    }

    init {
        contentView.subviews(labelTop, labelMiddle, labelBottomLeft, labelBottomRight, viewReadIndicator)
        this.height(56)
        labelTop.maxLines = 2
        labelBottomLeft.maxLines = 1
    }

    fun updateReadIndicator(isRead: Boolean) {
        viewReadIndicator.isHidden = isRead
    }
}
