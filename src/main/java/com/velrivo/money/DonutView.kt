package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A small donut gauge with its title above and its value in the hole: the donut shows the up share
 * against the down share (profit against loss, winning trades against losing ones).
 */
class DonutView : LayoutView() {

    val donutDrawingView = DonutDrawingView()
    val labelTitle = UiUtil.labelView
    val labelValue = UiUtil.labelView

    init {
        subviews(labelTitle, donutDrawingView, labelValue)

        layout(
            0,
            I - labelTitle.height(16) - I,
            2,
            I - donutDrawingView - I,
            0
        )
        layout(16, I - labelValue - I, 0)

        labelTitle.fontSize = 11.0
        labelTitle.gravity = Gravity.CENTER
        labelTitle.setTextColor(Color.gray)
        labelValue.fontSize = 11.0
        labelValue.gravity = Gravity.CENTER
    }
}
