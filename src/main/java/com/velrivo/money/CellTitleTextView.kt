/*
 * Fixed-layout cell with a gray 11-size title over a text field, both stretched across the content
 * view. The title is held at 20 high and the field fills the remaining height, since the stack is
 * pinned to top and bottom with no gaps.
 */
package com.velrivo.money

import android.view.View
import com.velrivo.money.UiUtil.Companion.labelView
import com.velrivo.money.UiUtil.Companion.textField
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellTitleTextView : BaseTableViewCell() {
    val labelTitle = labelView
    val textView = textField
    init {
        contentView.apply {
            subviews(labelTitle, textView)
            layout(
                0,
                labelTitle.height(20),
                textView,
                0
            )
            // Both views end at the accessory when the cell has one; the type is checked only
            // during construction.
            if(accessoryViewType == AccessoryViewType.None){
                layout(
                    I - labelTitle - I,
                    I - textView - I
                )
            }else{
                layout(
                    I - labelTitle - accessory,
                    I - textView - accessory
                )
            }
        }
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(11.0)
        labelTitle.textColor = Color.gray
        textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        textView.setFontSize(15.0)
        textView.backgroundColor = 0
    }
}
