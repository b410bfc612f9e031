/*
 * Builds a list cell that shows the chosen money account and the chosen event filter side by side,
 * each under a small grey caption, with an edit link, a one-line summary and a thin divider. The
 * init block fixes layout, styling, captions and click wiring once. updateView must then be called
 * on each bind to fill in the account name, filter name and summary. Taps on the account, filter
 * or edit labels are passed out through the three optional callback properties, which the owner
 * assigns.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.minus
import yummypets.com.stevia.layout
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import yummypets.com.stevia.height
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.textColor

class CellAccountFilter : BaseTableViewCell() {

    // callbacks
    var accountClickedBlock: (() -> Unit)? = null
    var editClickedBlock: (() -> Unit)? = null
    var filterClickedBlock: (() -> Unit)? = null

    // subviews
    val labelLabelAccount = UiUtil.labelView
    val labelLabelFilter = UiUtil.labelView
    val labelAccount = UiUtil.labelView
    val labelFilter = UiUtil.labelView
    val labelEdit = UiUtil.labelView
    val labelSummary = UiUtil.labelView
    /**
     * A plain label used as a divider: it gets no text, only a one-unit width and a light grey
     * background.
     */
    val separatorView = UiUtil.labelView
    var alignment: LeftRightAlignment = LeftRightAlignment.Even

    init {
        alignment = LeftRightAlignment.Even

        // fixed layout
        contentView.subviews(labelLabelAccount, labelLabelFilter, labelAccount, labelFilter, labelEdit, labelSummary, separatorView)
        layout(I.minus(labelLabelAccount).minus(labelLabelFilter).minus(I))
        layout(I.minus(labelAccount).minus(labelFilter).minus(I))
        layout(0, labelLabelAccount, labelAccount, 8)
        layout(0, labelLabelFilter, labelFilter, 8)
        layout(0, labelEdit.minus(5).minus(I))
        layout(I.minus(5).minus(labelSummary).minus(5).minus(I), 0)
        // The divider keeps 12 of inset above and below, and the centerHorizontally call further
        // down places it between the two columns.
        layout(12, separatorView.width(1), 12)

        // fixed style
        labelLabelAccount.layoutParams.width = labelLabelFilter.layoutParams.width
        labelAccount.layoutParams.width = labelFilter.layoutParams.width
        labelEdit.width(100)
        labelEdit.height(20)
        labelSummary.height(14)
        separatorView.centerHorizontally()
        separatorView.backgroundColor = Color.lightGray
        labelLabelAccount.height(13)
        labelLabelFilter.height(13)
        labelLabelAccount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelLabelAccount.setFontSize(11.0)
        labelLabelAccount.textColor = Color.gray
        labelLabelFilter.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelLabelFilter.setFontSize(11.0)
        labelLabelFilter.textColor = Color.gray
        labelAccount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelAccount.setFontSize(17.0)
        labelAccount.setMaxLines(2)
        labelAccount.setGravity(Gravity.CENTER_VERTICAL)
        labelFilter.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelFilter.setFontSize(17.0)
        labelFilter.setMaxLines(2)
        labelFilter.setGravity(Gravity.CENTER_VERTICAL)
        labelSummary.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelSummary.setFontSize(11.0)
        labelSummary.textColor = Color.gray
        // Long summaries are cut off with an ellipsis instead of making the cell taller.
        labelSummary.setEllipsis(true)
        labelEdit.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        labelEdit.textColor = colorAction
        labelEdit.setFontSize(14.0)
        labelEdit.setGravity(Gravity.CENTER_VERTICAL)
        labelEdit.setText(Language.edit)

        // click listeners
        labelAccount.setOnClickListener { accountClickedBlock?.invoke() }
        labelFilter.setOnClickListener { filterClickedBlock?.invoke() }
        labelEdit.setOnClickListener { editClickedBlock?.invoke() }

        // set text
        labelLabelAccount.setText(Language.moneyAccount)
        labelLabelFilter.setText(Language.filter)

    }

    /**
     * Fills only the three variable labels, since captions, edit text and styling come from init.
     * Repeated calls on a reused cell simply overwrite these texts.
     */
    fun updateView(accountGroup: AccountGroup, eventFilter: EventFilter) {
        labelAccount.setText(accountGroup.genericName)
        labelFilter.setText(eventFilter.name)
        labelSummary.setText(eventFilter.summaryText)
    }
}
