/*
 * Fixed-layout table cell showing a gray 11-size title over a 15-size text label. The title keeps
 * a height of 20 and the text label takes the rest of the content view's height.
 */
package com.velrivo.money

import android.view.View
import com.velrivo.money.UiUtil.Companion.labelView
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellTitleLabelView : BaseTableViewCell() {
    val labelTitle = labelView
    val labelText = labelView
    init {
        contentView.apply {
            subviews(labelTitle, labelText)
            // Pinned to top and bottom with zero gaps, so labelText absorbs whatever height the
            // cell has beyond the title's 20.
            layout(
                0,
                labelTitle.height(20),
                labelText,
                0
            )
            // labelText's right edge meets the accessory when the cell has one, and the standard
            // margin otherwise.
            if(accessoryViewType == AccessoryViewType.None){
                layout(
                    I - labelText - I
                )
            }else{
                layout(
                    I - labelText - accessory
                )
            }
        }
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(11.0)
        labelTitle.textColor = Color.gray
        labelText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelText.setFontSize(15.0)
        labelText.backgroundColor = 0
    }
}
