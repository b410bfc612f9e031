/*
 * Builds a fixed-height table row for one event category, with a round icon on the left, the name
 * above a smaller gray summary line, and an Edit label pinned to the right edge. Data comes in
 * through updateView, and the edit action is registered separately through setEditClickedBlock.
 * The Edit label's click listener reads that block at tap time, so the block can be set or
 * replaced after the cell is built.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View

import yummypets.com.stevia.*

class CellEventCategory : BaseTableViewCell() {

    // Null until setEditClickedBlock is called, and taps on Edit do nothing while it is null.
    private var editClickedBlock: (() -> Unit)? = null
    val circleFontIconView = CircleFontIconView()
    val viewContainerLeft = UiUtil.view
    val labelName = UiUtil.labelView
    val labelSummary = UiUtil.labelView
    val labelEdit = UiUtil.labelView

    val visibleCellHeight = 58

    init {

        cellHeight = visibleCellHeight
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
            circleFontIconView,
            viewContainerLeft.subviews(
                labelName,
                labelSummary
            ),
            labelEdit
        )


        // The 55 gap after the text container leaves room for the 50-wide Edit label pinned to the
        // right edge, plus 5 of spacing.
        layout(I - circleFontIconView - 5 - viewContainerLeft - 55 - I)
        layout(2, circleFontIconView, 2)
        layout(2, viewContainerLeft, 2)
        // Inside the container the summary is fixed at 22 high and sits at the bottom, so the name
        // takes whatever height remains above it.
        layout(2, I - labelName - I, 2, I - labelSummary - I, 0)
        layout(15, labelEdit - I, 15)

        circleFontIconView
            .width(40).height(40).centerVertically()


        labelSummary.height(22)
        labelEdit.width(50)

        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelName.gravity = Gravity.CENTER_VERTICAL
        labelName.textColor = Color.black
        labelName.fontSize = 18.0

        labelSummary.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelSummary.textColor = Color.black
        labelSummary.fontSize = 13.0
        labelSummary.textColor = Color.gray

        labelEdit.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelEdit.gravity = Gravity.CENTER_VERTICAL
        labelEdit.textColor = colorAction
        labelEdit.fontSize = 14.0
        labelEdit.background = DrawableUtil.leftSeparator()
        labelEdit.text = Language.edit
        labelEdit.setOnClickListener { editClickedBlock?.invoke() }

    }

    fun setEditClickedBlock(editClickedBlock: (() -> Unit)?) {
        this.editClickedBlock = editClickedBlock
    }
    fun getEditClickedBlock() =editClickedBlock

    fun updateView(eventCategory: EventCategory, showParentCategoryName: Boolean) {
        circleFontIconView.updateView(eventCategory.iconText, eventCategory.iconColor)
        labelName.text = eventCategory.name
        if(showParentCategoryName){
            // With the flag set, the summary names the parent category instead of counting
            // children.
            labelSummary.text = eventCategory.parentCategory.name
        }else {
            // Otherwise the summary counts the direct subcategories, so a list of 3 gives "3
            // Subcategories".
            labelSummary.text = String.format("%s Subcategories",eventCategory.subCategoryList.size)
        }
    }

}
