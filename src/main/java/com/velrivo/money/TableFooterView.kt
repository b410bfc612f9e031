package com.velrivo.money

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

/**
 * The area below a table's last section. Screens put their main buttons here (save, or an
 * edit/add pair) and may lay out further views of their own inside it; it grows with what it holds.
 */
class TableFooterView : LayoutView() {
    /**
     * The single wide button of createButton. It has no parent until createButton adds it, which
     * screens use to tell whether it was already added.
     */
    val button = BorderButton()
    val buttonLeft = BorderButton()
    val buttonRight = BorderButton()
    val buttonBottom = BorderButton()
    val labelLoading = TextView(UiUtil.ctx)

    init {
        // The rows inside are pinned from the top, so the bottom padding keeps the last one off
        // the end of the table.
        setPadding(0, 0, 0, UiUtil.toPixelInt(30))
        // A title too long for a half-width button keeps its end ("Add Account Group" read "Add
        // Account", cut at the word that no longer fit).
        buttonLeft.ellipsize = TextUtils.TruncateAt.MIDDLE
        buttonRight.ellipsize = TextUtils.TruncateAt.MIDDLE
    }

    fun createButton(title: String, action: () -> Unit) {
        button.text = title
        button.setOnClickListener { action() }
        addOnce(button)
        button.top(30).height(44).fillHorizontally(30)
    }

    /**
     * Two half-width buttons on one row, typically edit on the left and add on the right.
     */
    fun createLeftRightButton(leftTitle: String, leftAction: () -> Unit, rightTitle: String, rightAction: () -> Unit) {
        buttonLeft.text = leftTitle
        buttonLeft.setOnClickListener { leftAction() }
        buttonRight.text = rightTitle
        buttonRight.setOnClickListener { rightAction() }
        addOnce(buttonLeft)
        addOnce(buttonRight)

        buttonLeft.top(30).height(44).left(30).width(0)
        buttonRight.top(30).height(44).right(30).width(0)
        buttonLeft.constrainRightToLeftOf(buttonRight, 10)
        buttonRight.constrainLeftToRightOf(buttonLeft, 10)
    }

    /**
     * A further button under whatever the footer already shows.
     */
    fun createBottomButton(title: String, action: () -> Unit) {
        buttonBottom.text = title
        buttonBottom.setOnClickListener { action() }
        addOnce(buttonBottom)

        val above = listOf(button, buttonLeft).firstOrNull { it.parent == this }
        if (above == null) {
            buttonBottom.top(30)
        } else {
            buttonBottom.constrainTopToBottomOf(above, 16)
        }
        buttonBottom.height(44).fillHorizontally(30)
    }

    fun showLoading(text: String) {
        labelLoading.text = text
        labelLoading.textAlignment = TEXT_ALIGNMENT_CENTER
        addOnce(labelLoading)
        labelLoading.top(8).height(20).fillHorizontally()
    }

    fun hideLoading() {
        removeView(labelLoading)
    }

    /**
     * Rebuilding a screen calls the create functions again, so a view already here is kept in
     * place rather than added twice.
     */
    private fun addOnce(view: android.view.View) {
        if (view.parent == this) return
        (view.parent as? ViewGroup)?.removeView(view)
        subviews(view)
    }
}
