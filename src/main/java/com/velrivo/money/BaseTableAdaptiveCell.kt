package com.velrivo.money

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A row whose height follows its content instead of a fixed cellHeight: contentView wraps what
 * the subclass stacks in it, and bottomGapView, a spacer the subclass gives a height, ends the row
 * under it. The table gives such a row a wrap-content height.
 */
open class BaseTableAdaptiveCell : BaseTableViewCell() {

    /** The spacer under contentView; subclasses set its height (0 until then). */
    val bottomGapView: View = View(context)

    init {
        bottomGapView.id = View.generateViewId()

        // contentView keeps its top and sides but wraps its content instead of filling the row.
        val contentParams = contentView.layoutParams as ConstraintLayout.LayoutParams
        contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        contentView.layoutParams = contentParams

        addView(bottomGapView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = contentView.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }

    /** The row wraps its content, so a height given in dp does not apply. */
    override fun applyRowHeight() {
    }
}
