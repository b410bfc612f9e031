/*
 * Shows a gray title above a PieItemDetailView. The stack uses 1 + 13 + 1 + 116 = 131 of the 136
 * that cellHeight reports, and the detail view is inset 3 from the left and 8 from the right.
 * updateView copies title into the label, so title must be set first.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellPieDetailView : BaseTableViewCell() {

    var title = stringEmpty
    val labelTitle = UiUtil.getLabelView()

    internal val pieDetailView = PieItemDetailView()
    init {
        setActionWidth(1)

        setAccessoryViewType(AccessoryViewType.None)

        getContentView().subviews(labelTitle, pieDetailView)

        layout(1, I - labelTitle - I, 1, I - 3 - pieDetailView - 8 - I)

        height(pieDetailView, 116)


        height(labelTitle, 13)

        labelTitle.setFontSize(11.0)
        labelTitle.textColor = android.graphics.Color.GRAY
    }

    fun updateView() {
        labelTitle.text = title
        pieDetailView.updateView()
    }

    override fun cellHeight(): Int {
        return 136
    }

}
