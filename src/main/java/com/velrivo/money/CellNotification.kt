/*
 * Lays out a row with text of up to two lines on top and two small gray single-line labels sharing
 * the bottom row. The caller stores an item with setNotification and then calls updateView, which
 * copies that item's text, symbol and creation time into the labels. If updateView runs before
 * setNotification, it shows the fields of the freshly built NotificationItem. Init styles the
 * labels once, while layoutSubviews applies the edge constraints on every pass so the trailing
 * edge follows the accessory.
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
 * A row of the alert-notification history: the alert text over the symbol and the time it fired.
 */
class CellNotification : BaseTableViewCell() {
    val labelTop: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView

    /**
     * The notification updateView shows; set through setNotification.
     */
    private var notificationItem = NotificationItem()

    init {
        cellHeight = 56
        contentView.subviews(labelTop, labelBottomLeft, labelBottomRight)
        labelTop.maxLines = 2
        labelTop.setFontSize(15.0)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTop.gravity = Gravity.CENTER_VERTICAL
        for (label in listOf(labelBottomLeft, labelBottomRight)) {
            label.setFontSize(11.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        labelBottomLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelTop)
        layout(I - labelBottomLeft - 8 - labelBottomRight)
        // Chaining the top text to both bottom labels puts them on one row and gives the top text
        // whatever height the 13-high bottom row leaves.
        layout(0, labelTop, labelBottomLeft, 0)
        layout(0, labelTop, labelBottomRight, 0)
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTop - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTop - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        labelBottomLeft.height(13)
        labelBottomRight.height(13)
        // The symbol takes half the width; the time fills from 8 past it to the trailing edge.
        labelBottomLeft.percentWidth(0.5)
        labelBottomLeft.textColor = Color.gray
        labelBottomRight.textColor = Color.gray
    }

    fun setNotification(item: NotificationItem) {
        notificationItem = item
    }

    /**
     * Shows the stored notification: its text, its symbol and when it was created.
     */
    fun updateView() {
        // This reads only the stored item, so setNotification must come first for the row being
        // shown.
        labelTop.text = notificationItem.text
        labelBottomLeft.text = notificationItem.symbol
        labelBottomRight.text = Util.smartDateText(notificationItem.created)
    }
}
