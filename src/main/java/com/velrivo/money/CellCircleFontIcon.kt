package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The icon header of the account and account-group editors: a large badge, and in edit mode an
 * action on each side of it, one to pick the icon and one to pick the colour.
 */
class CellCircleFontIcon : BaseTableViewCell() {
    val circleFontIconView = CircleFontIconView()
    val labelEditIcon: LabelView = UiUtil.labelView
    val labelEditColor: LabelView = UiUtil.labelView

    /**
     * Read when the actions are tapped, so blocks set later take effect; null does nothing.
     */
    var editColorClickedBlock: (() -> Unit)? = null
    var editIconClickedBlock: (() -> Unit)? = null

    /**
     * Whether the two actions show; toggleEdit flips it.
     */
    private var editing = false

    init {
        cellHeight = 90
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(labelEditIcon, circleFontIconView, labelEditColor)
        circleFontIconView.width(60).height(60).centerVertically().centerHorizontally()
        layout(labelEditIcon - 20 - circleFontIconView - 20 - labelEditColor)
        labelEditIcon.width(70).height(30).centerVertically()
        labelEditColor.width(70).height(30).centerVertically()
        for (label in listOf(labelEditIcon, labelEditColor)) {
            label.gravity = Gravity.CENTER
            label.setFontSize(15.0)
            label.textColor = colorAction
            label.isHidden = true
        }
        // Language has no word for icon: the action beside the badge reads "Edit".
        labelEditIcon.text = Language.edit
        labelEditColor.text = Language.color
        labelEditIcon.setOnClickListener { editIconClickedBlock?.invoke() }
        labelEditColor.setOnClickListener { editColorClickedBlock?.invoke() }
    }

    /**
     * Shows the two actions, or hides them again.
     */
    fun toggleEdit() {
        editing = !editing
        labelEditIcon.isHidden = !editing
        labelEditColor.isHidden = !editing
    }
}
