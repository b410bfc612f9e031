/*
 * Open base cell showing a larger top label over a small gray bottom label. The bottom label is
 * fixed at 13 high and the stack is pinned to both edges with zero gaps, so the top label takes
 * all other height.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import com.velrivo.money.UiUtil.Companion.labelView
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

open class CellTopBottom : BaseTableViewCell() {
    val labelTop = labelView
    val labelBottom = labelView

    init {
        contentView.apply {
            subviews(labelTop, labelBottom)
            if(accessoryViewType == AccessoryViewType.None){
                layout(
                    0,
                    I - labelTop - I,
                    I - labelBottom - I,
                    0
                )
            }else{
                layout(
                    0,
                    I - labelTop - accessory,
                    I - labelBottom - accessory,
                    0
                )
            }
        }
        labelBottom.height(13)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        // Centering vertically keeps one or two lines of top text in the middle of the space left
        // above the 13-high bottom label.
        labelTop.gravity = Gravity.CENTER_VERTICAL
        labelTop.setFontSize(17.0)
        labelTop.maxLines = 2
        labelBottom.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottom.setFontSize(11.0)
        labelBottom.textColor = Color.gray
    }
}
