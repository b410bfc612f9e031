package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One stock note: the symbol (a button that opens the stock), the company name and the date the
 * note was last changed on the first line, the note text below. A tap elsewhere edits the note.
 */
class CellStockNote : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelName = UiUtil.labelView
    val labelDate = UiUtil.labelView
    val labelNotes = UiUtil.labelView

    /** Runs when the symbol is tapped. */
    var buttonStockClickedBlock: (() -> Unit)? = null

    init {
        cellHeight = 62
        contentView.subviews(labelSymbol, labelName, labelDate, labelNotes)
        layout(
            1,
            I - labelSymbol.width(90).height(20) - 4 - labelName.height(20) - 4 - labelDate.width(86).height(20) - I,
            1,
            I - labelNotes - I,
            1
        )
        labelSymbol.setFontSize(16.0)
        labelSymbol.setTextBold(true)
        labelSymbol.textColor = Color.black
        labelName.setFontSize(13.0)
        labelName.textColor = Color.darkGray
        labelName.maxLines = 1
        labelDate.setFontSize(12.0)
        labelDate.textColor = Color.gray
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelNotes.setFontSize(15.0)
        labelNotes.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelNotes.maxLines = 2

        labelSymbol.setOnClickListener {
            buttonStockClickedBlock?.invoke()
        }
    }

    fun updateCell(stockNote: StockNote) {
        labelSymbol.text = stockNote.stockSymbol
        labelName.text = stockNote.stockFullname
        labelDate.text = Util.dateFormat(stockNote.updated, "yyyy-MM-dd")
        labelNotes.text = stockNote.notes
    }
}
