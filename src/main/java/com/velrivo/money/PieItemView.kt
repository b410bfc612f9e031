/*
 * Builds one legend row: a 12 by 12 colour swatch, then the name, value and percentage labels in
 * one horizontal line with 1-unit gaps, pinned to both edges. The value and percentage labels have
 * fixed widths of 60 and 50 and end-aligned text, so the name label takes the width that is left.
 * PieItemListView fills in the swatch colour and texts and sets the row's height.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class PieItemView: LayoutView() {
    val viewLegend: LayoutView = UiUtil.view
    val labelName: LabelView = UiUtil.labelView
    val labelValue: LabelView = UiUtil.labelView
    val labelPercentage: LabelView = UiUtil.labelView
    init {
        this.subviews(viewLegend, labelName, labelValue, labelPercentage)
        layout(0, I-viewLegend-1-labelName-1-labelValue-1-labelPercentage-I)

        viewLegend.width(12)
        viewLegend.height(12)

        labelName.setFontSize(11.8)
        labelName.textColor = Color.darkGray
        labelName.adjustsFontSizeToFitWidth = true

        labelValue.setFontSize(11.8)
        labelValue.textColor = Color.darkGray
        labelValue.adjustsFontSizeToFitWidth = true
        labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        labelPercentage.setFontSize(11.8)
        labelPercentage.textColor = Color.darkGray
        labelPercentage.adjustsFontSizeToFitWidth = true
        labelPercentage.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // The labels stretch to the row height, while the swatch keeps its fixed 12-unit height.
        labelName.fillVertically()
        labelValue.fillVertically()
        labelPercentage.fillVertically()

        labelValue.width(60)
        labelPercentage.width(50)
    }
}
