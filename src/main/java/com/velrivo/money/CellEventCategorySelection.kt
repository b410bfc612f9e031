/*
 * Builds a table row for an event category that shows whether the category is in a selected list,
 * with child categories indented further than roots. updateView stores the bound category, marks
 * the row when that category appears in the caller's selected list, and sets the indent. Tapping
 * the marker label passes the stored category to categorySelectionUpdatedBlock.
 */
package com.velrivo.money

import android.view.View

import yummypets.com.stevia.*

class CellEventCategorySelection : BaseTableViewCell() {

    // Holds a blank category until updateView runs. The tap handler reports whatever was bound
    // last, so a reused row reports its current category.
    var category = EventCategory()
    val circleFontIconView = CircleFontIconView()
    val viewPadding = UiUtil.view
    val viewContainerLeft = UiUtil.view
    val labelName = UiUtil.labelView
    val labelSummary = UiUtil.labelView
    val labelIconSelected = UiUtil.iconLabelView

    var categorySelectionUpdatedBlock: ((EventCategory) -> Unit)? = null

    init {

        cellHeight = 60
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
            viewPadding,
            circleFontIconView,
            viewContainerLeft.subviews(
                labelName,
                labelSummary
            ),
            labelIconSelected
        )


        // The padding view's width is set per row in updateView and acts as the indent: 1 for
        // roots and 30 for children, which pushes a child's icon 29 further right.
        layout(I - viewPadding - 1 - circleFontIconView - 5 - viewContainerLeft - 6 - labelIconSelected - 1 - I)
        layout(2, viewContainerLeft, 2)
        layout(2, labelIconSelected, 2)
        // The name is fixed at 22 high at the top, and the summary fills the rest of the container
        // down to its bottom edge.
        layout(2, I - labelName - I, 2, I - labelSummary - I, 0)

        viewPadding
            .centerVertically()

        circleFontIconView
            .width(40)
            .height(40)
            .centerVertically()

        viewContainerLeft
            .fillVertically()

        labelIconSelected
            .width(23)
            .height(23)
            .centerVertically()

        labelName
            .height(22)

        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelName.textColor = Color.black
        labelName.fontSize = 18.0

        labelSummary.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelSummary.textColor = Color.black
        labelSummary.fontSize = 13.0
        labelSummary.textColor = Color.gray

        labelIconSelected.iconSizeFactor=0.8
        labelIconSelected.background = DrawableUtil.roundBorder(Color.lightGray, 0,2)
        labelIconSelected.textColor = Color.parseColor("#64DD17")

        labelIconSelected.setOnClickListener {
            categorySelectionUpdatedBlock?.invoke(category)
        }


    }

    fun updateView(eventCategory: EventCategory, selectedCategoryList: List<EventCategory>) {
        category = eventCategory
        circleFontIconView.updateView(eventCategory.iconText, eventCategory.iconColor)
        // Selection is tested with List.contains, so the result depends on EventCategory equality.
        // Unselected rows show an empty string inside the bordered box.
        labelIconSelected.text=if(selectedCategoryList.contains(eventCategory)) "\ued72" else stringEmpty
        labelName.text = eventCategory.name
        if(eventCategory.isRoot) viewPadding.width(1)
        else{
            viewPadding.width(30)
        }
    }


}
