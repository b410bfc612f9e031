/*
 * Builds one row of the percentage list: a 12 by 12 swatch, the name and the end-aligned
 * percentage. They sit in one line with 8-unit gaps, and both labels are 13 high.
 * PiePercentageListView fills in the swatch colour and texts and sets the row's height and width.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

internal class PiePercentageView: LayoutView() {
    val viewLegend: LayoutView = UiUtil.view
    val labelName: LabelView = UiUtil.labelView
    val labelPercentage: LabelView = UiUtil.labelView

    init {
        subviews(viewLegend, labelName, labelPercentage)
        layout(0, I - viewLegend - 8 - labelName - 8 - labelPercentage - I)

        viewLegend.width(12)
        viewLegend.height(12)
        labelName.setFontSize(11.8)
        labelName.textColor = Color.darkGray
        labelPercentage.setFontSize(11.8)
        labelPercentage.textColor = Color.darkGray
        labelPercentage.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelName.height(13)
        labelPercentage.height(13)

        // Copies the percentage label's layout width once, at construction, so later changes to
        // that width are not followed.
        labelName.layoutParams.width = labelPercentage.layoutParams.width
    }
}
