/*
 * Cell with a small gray title above a larger text label, whose height follows the labels' content
 * instead of being fixed. Both labels are stacked vertically in the content view and stretched
 * across it, stopping at the accessory when the cell has one.
 */
package com.velrivo.money

import android.view.View
import com.velrivo.money.UiUtil.Companion.adaptiveHeight
import com.velrivo.money.UiUtil.Companion.labelView
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellTitleLabelAdaptiveView : BaseTableAdaptiveCell() {
    val labelTitle = labelView
    val labelText = labelView
    init {
        contentView.apply {
            subviews(labelTitle, labelText)
            // Stacks the title over the text with a top gap of 1 and no bottom pin, so the labels,
            // not the container, decide the cell's height.
            layout(
                1,
                labelTitle,
                labelText
            )
            // The accessory type is read only once, during construction, so the side pinning
            // reflects its value at that moment.
            if(accessoryViewType == AccessoryViewType.None){
                layout(
                    0,
                    I - labelTitle - I,
                    I - labelText - I
                )
            }else{
                layout(
                    0,
                    I - labelTitle - accessory,
                    I - labelText - accessory
                )
            }

            labelTitle.height(20)
            labelTitle.adaptiveHeight()
            labelText.adaptiveHeight()
        }

        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(11.0)
        labelTitle.textColor = Color.gray
        labelText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelText.setFontSize(15.0)
        labelText.backgroundColor = 0
    }
}
