/*
 * Note-style cell of fixed height 62 with a bold title over a body label. The vertical stacking is
 * set once in init, while the horizontal pinning is redone in layoutSubviews so it follows the
 * accessory type current at each layout pass.
 */
package com.velrivo.money

import android.view.View
import com.velrivo.money.UiUtil.Companion.labelView
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellTitleNote : BaseTableViewCell() {
    val labelTitle = labelView
    val labelText = labelView
    init {
        // The height is fixed rather than adaptive, so the note text is limited to what fits below
        // the 20-high title.
        cellHeight = 62
        contentView.apply {
            subviews(labelTitle, labelText)
            layout(
                1,
                labelTitle,
                1,
                labelText,
                1
            )
        }
        labelTitle.height(20)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(16.0)
        labelTitle.setTextBold(true)
        labelText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelText.setFontSize(15.0)
        labelText.backgroundColor = 0
    }

    override fun layoutSubviews() {
        // super runs first so the base class finishes its own layout before the side constraints
        // are reapplied.
        super.layoutSubviews()
        if(accessoryViewType == AccessoryViewType.None){
            layout(
                I - labelTitle - I
            )
            layout(
                I - labelText - I
            )
        }else{
            layout(
                I - labelTitle - accessory
            )
            layout(
                I - labelText - accessory
            )
        }
    }
}
