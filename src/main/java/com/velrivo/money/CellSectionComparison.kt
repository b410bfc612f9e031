package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * Section header over a comparison chart: the comparison's name (a tap picks another one) and an
 * arrow that expands or collapses the chart below.
 */
class CellSectionComparison : BaseTableViewCell() {
    val labelComparison = UiUtil.labelView
    val labelExpand = UiUtil.labelView

    /** Whether the chart below is shown; the arrow points down while it is. */
    var expanded = false

    /** Runs when the comparison's name is tapped. */
    var comparisonNameClicked: (() -> Unit)? = null

    /** Runs after a tap on the arrow has switched expanded. */
    var expandChanged: (() -> Unit)? = null

    init {
        cellHeight = 28
        actionWidth = 1
        isClickable = false
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(labelComparison, labelExpand)
        layout(I - 6 - labelComparison - labelExpand.width(44) - 5 - I)
        layout(2, labelComparison, 0)
        layout(2, labelExpand, 0)

        contentView.backgroundColor = Color.cellHeader
        labelComparison.fontSize = 16.8
        labelComparison.gravity = Gravity.CENTER_VERTICAL
        labelComparison.textColor = colorAction
        labelExpand.fontSize = 16.8
        labelExpand.gravity = Gravity.CENTER_VERTICAL
        labelExpand.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelExpand.textColor = TableViewCellDefault.sectionTextColor
        updateExpandLabel()

        labelComparison.setOnClickListener {
            comparisonNameClicked?.invoke()
        }
        labelExpand.setOnClickListener {
            expanded = !expanded
            updateExpandLabel()
            expandChanged?.invoke()
        }
    }

    /**
     * Marks the header expanded without running expandChanged: the screens that restore the
     * expanded state expand the chart themselves.
     */
    fun expand() {
        expanded = true
        updateExpandLabel()
    }

    private fun updateExpandLabel() {
        labelExpand.text = if (expanded) "\u25BC" else "\u25B6"
    }
}
