package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A one-line name and value pair ("O: 123.4"); the caller gives labelName its width and the
 * value takes the rest.
 */
class NameValueView : LayoutView() {
    val labelName: LabelView = UiUtil.labelView
    val labelValue: LabelView = UiUtil.labelView

    /**
     * Text size of both labels.
     */
    var fontSize: Double = 12.0
        set(value) {
            field = value
            labelName.setFontSize(value)
            labelValue.setFontSize(value)
        }

    init {
        subviews(labelName, labelValue)
        layout(I - labelName - 0 - labelValue - I)
        layout(0, labelName, 0)
        layout(0, labelValue, 0)
        for (label in listOf(labelName, labelValue)) {
            label.setFontSize(fontSize)
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
    }
}
