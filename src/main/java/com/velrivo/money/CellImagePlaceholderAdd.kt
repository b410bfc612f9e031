package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The "Add photo" row shown while an event or note has no photo.
 */
class CellImagePlaceholderAdd : BaseTableViewCell() {
    val labelAdd: LabelView = UiUtil.labelView

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(labelAdd)
        layout(
            0,
            I - labelAdd - I,
            0
        )
        labelAdd.setFontSize(17.0)
        labelAdd.gravity = Gravity.CENTER
    }
}
