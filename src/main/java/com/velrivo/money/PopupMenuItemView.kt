/*
 * Draws one row of the popup menu: a 30 by 30 circle icon, then a single-line label filling the
 * rest of the width, with a one-unit separator along the bottom.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View

import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class PopupMenuItemView : LayoutView() {
    val circleIconView = CircleIconView()
    val label = UiUtil.labelView
    val separator = UiUtil.view

    override fun layoutSubviews() {
        subviews(circleIconView, label, separator)

        // The horizontal chain runs from the leading edge through an 8 gap, the icon and another 8
        // gap to the label.
        layout(I - 8 - circleIconView - 8 - label)
        // The label fills the full height and runs to the trailing edge.
        layout(0, label - I, 0)
        layout(separator.height(1), 0)
        circleIconView.width(30).height(30).centerVertically()
        label.maxLines = 1
        label.setFontSize(16.0)
        label.setTextColor(Color.black)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        separator.fillHorizontally()
        // Moves the separator down by UiUtil.singleLineWidth from its laid-out bottom position.
        separator.translationY = UiUtil.singleLineWidth
        separator.setBackgroundColor(Color.lightGray)
    }
}
