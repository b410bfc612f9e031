package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A multi-line text row; the caller sets its height from the measured text.
 */
class CellAttributedLabel : BaseTableViewCell() {
    val label: LabelView = UiUtil.labelView

    init {
        contentView.subviews(label)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        label.maxLines = Int.MAX_VALUE
    }

    /**
     * The label fills the row, ending at the accessory when one is shown.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(0, label, 0)
        if (accessoryViewType == AccessoryViewType.None) {
            layout(I - label - I)
        } else {
            layout(I - label - 5 - accessory)
        }
    }
}
