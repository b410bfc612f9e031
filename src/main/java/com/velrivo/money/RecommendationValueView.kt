package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews

/**
 * One rating row of the analyst-recommendation table (Strong Buy ... Strong Sell): the rating's
 * name, then its count for each of the last four months, oldest first.
 */
open class RecommendationValueView : LayoutView() {
    val labelName = UiUtil.labelView
    val labelValue1 = UiUtil.labelView
    val labelValue2 = UiUtil.labelView
    val labelValue3 = UiUtil.labelView
    val labelValue4 = UiUtil.labelView

    init {
        subviews(labelName, labelValue1, labelValue2, labelValue3, labelValue4)
        // The name takes about a quarter of the row, each month an equal share of the rest.
        layout(I - labelName - 0 - labelValue1 - 0 - labelValue2 - 0 - labelValue3 - 0 - labelValue4 - I)
        labelName.percentWidth(0.24f)
        for (label in listOf(labelValue1, labelValue2, labelValue3, labelValue4)) {
            label.percentWidth(0.19f)
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        for (label in listOf(labelName, labelValue1, labelValue2, labelValue3, labelValue4)) {
            label.fillVertically()
            label.gravity = Gravity.CENTER_VERTICAL
            label.setFontSize(13.0)
        }
    }
}
