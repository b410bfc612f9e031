/*
 * Builds a modal menu: a dimmed, tappable backdrop and a centred rounded box holding a title, a
 * close icon and one PopupMenuItemView row per entry of actionItemList. Everything is built once
 * in viewDidLoad. So actionItemList, and any title text, must be set before that call; later
 * changes are not reflected. Tapping the backdrop, the close icon or any row calls
 * buttonCloseClicked. A row first runs its own action.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import yummypets.com.stevia.I
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.constrainBottomToTopOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.right
import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

class PopupMenuView : LayoutView() {
    val backgroundView = UiUtil.view
    val borderView = UiUtil.view
    val labelTitle = UiUtil.labelView
    val iconLabelClose = UiUtil.iconLabelView
    val contentView = UiUtil.view

    /**
     * The owner sets this to dismiss the menu. If it is null, taps still run row actions but
     * nothing closes.
     */
    var buttonCloseClicked: (() -> Unit)? = null
    var actionItemList: List<ActionItem> = arrayListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()

        subviews(backgroundView, borderView.subviews(labelTitle, iconLabelClose, contentView))
        // A half-transparent gray layer covers the whole view. Tapping outside the box closes the
        // menu.
        backgroundView.alpha = 0.5f
        backgroundView.setBackgroundColor(Color.gray)
        backgroundView.fillVertically().fillHorizontally()
        backgroundView.setOnClickListener {
            buttonCloseClicked?.invoke()
        }
        borderView.background = GradientDrawable().apply {
            cornerRadius = UiUtil.toPixelFloat(4)
            setColor(colorMenu)
        }
        borderView.width(296)
        (borderView.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.6f
        // The height allows 42 per row plus 32 for the title and margins. For example, three items
        // give 3 * 42 + 32 = 158.
        borderView.height(actionItemList.size * 42 + 32).centerVertically().centerHorizontally()

        // Vertically, the title is 30 high at the top, and the content area sits below it with 4
        // margins at the sides and the bottom.
        layout(
            0, I - labelTitle.height(30) - I, I - 4 - contentView - 4 - I, 4
        )
        labelTitle.maxLines = 1
        labelTitle.setFontSize(15.0)
        labelTitle.setTextColor(Color.darkGray)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelTitle.gravity = Gravity.CENTER_VERTICAL
        // A title set before loading is kept. Otherwise the default menu text is used.
        if (labelTitle.text.isEmpty()) {
            labelTitle.text = Language.menu
        }

        iconLabelClose.width(14).height(14).top(8).right(8)
        iconLabelClose.updateByImageId(R.drawable.icon_gray_delete)
        iconLabelClose.setTextColor(Color.white)
        iconLabelClose.setOnClickListener {
            buttonCloseClicked?.invoke()
        }
        contentView.setBackgroundColor(Color.background)
        val actionMenuList = actionItemList.map { actionItem ->
            val view = PopupMenuItemView()
            view.circleIconView.circleView.setColor(colorAction)
            view.circleIconView.iconLabel.setTextColor(colorAction)
            view.circleIconView.iconLabel.updateByImageId(actionItem.imageId)
            view.label.setText(actionItem.text)
            view.setOnClickListener {
                // An item with itemSelectedBlock reports its actionId there instead of running
                // buttonClicked. The menu closes either way.
                if (actionItem.itemSelectedBlock == null) {
                    actionItem.buttonClicked()
                } else {
                    actionItem.itemSelectedBlock?.invoke(actionItem.actionId)
                }
                buttonCloseClicked?.invoke()
            }
            return@map view
        }
        contentView.subviews(*actionMenuList.toTypedArray())
        // Stack each menu item directly below the previous one
        var topView: View? = null
        actionMenuList.forEach { actionMenu ->
            if (topView == null) {
                // The first row is pinned to the top of the content area. Later rows are chained
                // to the row before them.
                actionMenu.top(0).height(42).fillHorizontally()
            } else {
                actionMenu.constrainTopToBottomOf(topView!!, 0)
                // Linking both ways forms a vertical chain, so each row stays directly against its
                // neighbour.
                topView!!.constrainBottomToTopOf(actionMenu, 0)
                actionMenu.height(42).fillHorizontally()
            }
            topView = actionMenu
        }
    }

    fun clearSubviews() {
        // This removes the backdrop and the box as well. Nothing here rebuilds them.
        removeAllViews()
    }
}
