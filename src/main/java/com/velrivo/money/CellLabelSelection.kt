package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * An option row of a pick list: the text and, at the right, a check mark when selected. In
 * multiple selection the mark sits in a box that shows on every row.
 */
class CellLabelSelection : BaseTableViewCell() {
    val label: LabelView = UiUtil.labelView
    val labelIconSelected = IconLabelView()

    init {
        contentView.subviews(label, labelIconSelected)
        label.fillVertically()
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        labelIconSelected.width(23).height(23).centerVertically()
        labelIconSelected.iconSizeFactor = 0.8
        labelIconSelected.textColor = Color.parseColor("#64DD17")
    }

    /**
     * The mark ends at the accessory when one is shown (lists outside selection mode), at the
     * margin otherwise.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        if (accessoryViewType == AccessoryViewType.None) {
            layout(I - label - 6 - labelIconSelected - 1 - I)
        } else {
            layout(I - label - 6 - labelIconSelected - 5 - accessory)
        }
    }

    /**
     * Shows the text, and the mark when selected; a reused row loses an old mark.
     */
    fun updateView(text: String, selected: Boolean, multipleSelection: Boolean = false) {
        label.text = text
        labelIconSelected.text = if (selected) "\ued72" else stringEmpty
        if (multipleSelection) {
            val border = GradientDrawable()
            border.setStroke(UiUtil.toPixelInt(2), Color.lightGray)
            labelIconSelected.background = border
        } else {
            labelIconSelected.background = null
        }
    }
}
