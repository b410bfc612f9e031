package com.velrivo.money

import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A section header with, before its accessory, an extra image button (the list-mode switch of the
 * market overview).
 */
class CellSectionExtraButton : CellSection() {
    /** The extra button's image; the caller sets it. */
    val imageView: ImageView = UiUtil.imageView

    /** Runs when the extra button is tapped. */
    var extraButtonClicked: (() -> Unit)? = null

    init {
        contentView.subviews(imageView)
        imageView.width(18).height(18).centerVertically()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener {
            extraButtonClicked?.invoke()
        }
    }

    /**
     * The button sits left of the accessory when one is shown, otherwise at the right edge; the
     * title ends before it.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        if (accessoryViewType == AccessoryViewType.None) {
            layout(imageView - 8 - I)
        } else {
            layout(imageView - 12 - accessory)
        }
        layout(label - 5 - imageView)
    }
}
