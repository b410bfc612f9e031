/*
 * Open single-label table row with a 17-size, start-aligned label that is laid out again on each
 * layoutSubviews pass.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

open class CellLabel : BaseTableViewCell() {
    val label = UiUtil.getLabelView()

    init {
        contentView.subviews(
            label
        )
        label.setFontSize(17.0)
        label. textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        // With no accessory the label runs to the right margin; otherwise it stops 5 before the
        // accessory view.
        if (accessoryViewType == AccessoryViewType.None) {
            layout(
                0,
                I - label - I,
                0
            )
        } else {
            layout(
                0,
                I - label,
                0
            )
            layout(label - 5 - accessory)
        }
    }
}
