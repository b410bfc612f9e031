/*
 * Plain section header cell: a 28-high, non-clickable row with a colored background and one label
 * filling it edge to edge; create builds one with its text.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

open class CellSection : BaseTableViewCell() {
    companion object {
        fun create(text: String): CellSection {
            val cell = CellSection()
            cell.label.text = text
            return cell
        }
    }

    val label: LabelView = UiUtil.labelView

    init {
        cellHeight = 28
        actionWidth = 6
        // Subclasses such as CellSectionAdd set this back to true in their own init, which runs
        // after this one.
        isClickable = false

        contentView.subviews(label)
        layout(0, I - label - I, 0)

        backgroundColor = Color.cellHeader
        label.fontSize = 16.8
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        label.textColor = TableViewCellDefault.sectionTextColor
    }
}
