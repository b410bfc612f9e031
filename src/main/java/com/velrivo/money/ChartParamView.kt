/*
 * Shows one ChartParam as a horizontal row: a label, decrease and increase image controls around a
 * centered text field, and a swatch bordered in the param's color. The constructor only builds and
 * lays out the subviews, so updateView must be called afterwards to put the param's text and value
 * on screen.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.*

class ChartParamView: LayoutView {
    var chartParam : ChartParam
    var withColorView : Boolean
    val label = UiUtil.labelView
    val imageDecrease = FloatImageView()
    val textField = UiUtil.textField
    val imageIncrease = FloatImageView()
    val colorView = UiUtil.view

    constructor(chartParam: ChartParam, withColorView : Boolean = true) {
        this.chartParam = chartParam
        this.withColorView = withColorView

        subviews (
            label, imageDecrease, textField, imageIncrease, colorView
        )

        // Chains the views left to right with a 2-unit margin at each edge, no gaps between the
        // label and the value controls, and a 6-unit gap before the swatch.
        layout (
            I - 2 - label - 0 - imageDecrease - 0 - textField - 0 - imageIncrease - 6 - colorView - 2 - I
        )

        label.fillVertically()
        imageDecrease.width(26)
        imageDecrease.height(26)
        imageDecrease.length = 21f
        imageDecrease.centerVertically()

        imageIncrease.width(26)
        imageIncrease.height(26)
        imageIncrease.length = 21f
        imageIncrease.centerVertically()

        textField.width(50)
        textField.height(26)
        textField.centerVertically()

        colorView.width(48)
        colorView.height(26)
        colorView.centerVertically()

        label.fontSize = 16.0
        label.gravity = Gravity.CENTER_VERTICAL
        textField.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textField.backgroundColor = android.graphics.Color.TRANSPARENT

        imageDecrease.imageView.setImage(R.drawable.misc_decrease)
        imageIncrease.imageView.setImage(R.drawable.misc_increase)
        // The swatch takes its color from chartParam once, here, so later changes to the param's
        // color do not redraw it.
        colorView.border(3, 1, Color.lightGray, chartParam.color)
    }

    fun updateView () {
        label.text = chartParam.text
        // Integer params are truncated by toInt, so 14.7 shows as "14", while Float params show
        // two decimals, "14.70", in the default locale's format; any other type leaves the field
        // text unchanged.
        if (chartParam.paramType == ChartParamType.Integer) {
            textField.txt = String.format("%d", chartParam.value.toInt())
        } else if (chartParam.paramType == ChartParamType.Float) {
            textField.txt = String.format("%.2f", chartParam.value)
        }
    }
}
