/*
 * Event cell that stacks a bold 16-point, start-aligned title 3 below labelDate, with labelNote 3
 * below it. updateView only defers to BaseCellEvent, so nothing in this class sets labelTitle's
 * text.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellEventNote: BaseCellEvent() {

    public override fun updateView() {

        super.updateView()

    }

    val labelTitle = UiUtil.getLabelView()

    init {
        contentView.subviews(
            labelTitle
        )


        layout(labelDate,
            3,
            I - labelTitle - I,
            3,
            I - labelNote - I
        )



        // The title gets no fixed height, unlike the captions in the chart cells; its height is
        // handed to UiUtil.adaptiveHeight.
        UiUtil.adaptiveHeight(labelTitle)

        labelTitle.setFontSize(16.0)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.gravity = Gravity.CENTER_VERTICAL
        labelTitle.setTextBold(true)


    }


}
