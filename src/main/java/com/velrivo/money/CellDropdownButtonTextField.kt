/*
 * Pairs a rounded, gray-bordered picker label on the left with an end-aligned text field that
 * fills the rest of the row. The label inside the border acts as a button. Taps go to the optional
 * buttonClickedBlock and do nothing while it is null. The dropdown icon is added as a separate
 * subview after the border, so it draws on top of it.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellDropdownButtonTextField : BaseTableViewCell() {
    var buttonClickedBlock: (() -> Unit)? = null
    val imageViewDropdown = UiUtil.imageView
    val borderView = UiUtil.view
    val button = UiUtil.labelView
    val textField = UiUtil.textField

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(borderView.subviews(button), textField, imageViewDropdown)

        layout(I - borderView - 2 - textField - I)
        layout(
                4,
                borderView,
                4
        )
        layout(4, textField, 4)
        // The button fills the border view, inset 1 top and bottom and 6 from the leading edge.
        layout(1, I - 6 - button - I, 1)

        borderView.width(230)
        imageViewDropdown.width(8)
        imageViewDropdown.height(8)
        // At x 210 the 8-wide icon ends at 218, which places it 12 inside the right end of the
        // 230-wide border.
        imageViewDropdown.left(210)
        imageViewDropdown.centerVertically()
        imageViewDropdown.setImage(R.drawable.icon_gray_dropdown)

        borderView.background = DrawableUtil.roundBorder(Color.gray)
        button.gravity = Gravity.CENTER_VERTICAL
        button.setFontSize(17.0)
        textField.gravity = Gravity.CENTER_VERTICAL
        textField.setFontSize(17.0)
        textField.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        // A color of 0 is fully transparent, so the field shows the cell's background.
        textField.backgroundColor = 0

        button.setOnClickListener { buttonClickedBlock?.invoke() }
    }
}
