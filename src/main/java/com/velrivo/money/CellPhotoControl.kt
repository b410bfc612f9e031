/*
 * Shows a small gray single-line title in a table cell, 20 high at the top. Horizontally it runs
 * to the right edge when the cell has no accessory and stops at the accessory otherwise, a choice
 * made once during construction.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellPhotoControl : CellLeftCenterRightActionView() {

    val labelTitle = UiUtil.getLabelView()


    init {



        getContentView().subviews(labelTitle)

        layout(0, height(labelTitle, 20))


        if (getAccessoryViewType() == AccessoryViewType.None) {
            layout(I - labelTitle - I)
        } else {
            layout(I - labelTitle - getAccessory())
        }

        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        labelTitle.setFontSize(11.0)
        labelTitle.textColor = Color.gray
    }
}
