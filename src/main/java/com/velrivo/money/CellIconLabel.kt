package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A favourite-action row: the action's icon and its name.
 */
class CellIconLabel : BaseTableViewCell() {
    val imageView = UiUtil.imageView
    val label = UiUtil.labelView

    init {
        contentView.subviews(imageView, label)
        layout(I - imageView - 10 - label)
        imageView.width(24).height(24).centerVertically()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        label.fillVertically()
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The label ends at the accessory when one is shown, at the margin otherwise.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()

        if (accessoryViewType == AccessoryViewType.None) {
            layout(label - I)
        } else {
            layout(label - 5 - accessory)
        }
    }

    /**
     * Shows the name and the icon, a drawable id; 0 leaves the icon empty, so a reused row does
     * not keep the previous one.
     */
    fun updateView(text: String, icon: Int) {
        label.text = text
        if (icon != 0) {
            imageView.setImage(icon)
        } else {
            imageView.setImageDrawable(null)
        }
    }
}
