package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A caption with a 48x26 colour swatch at its right.
 */
class CellLabelColor : BaseTableViewCell() {
    val label = UiUtil.labelView
    val viewColor = UiUtil.view

    init {
        contentView.subviews(label, viewColor)
        layout(I - label - 8 - viewColor)
        label.fillVertically()
        viewColor.width(48).height(26).centerVertically()
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The swatch ends at the accessory when one is shown, at the margin otherwise.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()

        if (accessoryViewType == AccessoryViewType.None) {
            layout(viewColor - I)
        } else {
            layout(viewColor - 5 - accessory)
        }
    }

    /**
     * Paints the swatch.
     */
    fun setColor(color: Int) {
        viewColor.backgroundColor = color
    }

    fun updateView(text: String, color: Int) {
        label.text = text
        setColor(color)
    }
}
