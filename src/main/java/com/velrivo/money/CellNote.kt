package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A quick-note row: the title in bold over the start of the content.
 */
class CellNote : BaseTableViewCell() {
    val labelTitle: LabelView = UiUtil.labelView
    val labelContent: LabelView = UiUtil.labelView

    init {
        // Fixed height. With 1 + 20 + 1 + 1 of spacing, about 39 is left for the content.
        cellHeight = 62
        contentView.subviews(labelTitle, labelContent)
        layout(
            1,
            labelTitle,
            1,
            labelContent,
            1
        )
        labelTitle.height(20)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(16.0)
        labelTitle.setTextBold(true)
        labelTitle.maxLines = 1
        labelContent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelContent.setFontSize(15.0)
        labelContent.maxLines = 2
    }

    /**
     * The trailing edge follows the accessory as it is at this layout pass.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        if (accessoryViewType == AccessoryViewType.None) {
            layout(I - labelTitle - I)
            layout(I - labelContent - I)
        } else {
            layout(I - labelTitle - 5 - accessory)
            layout(I - labelContent - 5 - accessory)
        }
    }

    fun updateCell(note: QuickNote) {
        labelTitle.text = note.title
        labelContent.text = note.content
    }
}
