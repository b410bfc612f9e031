/*
 * Row for choosing an event tag: a fixed icon, the tag name and a selection mark at the right.
 * updateView sets the name, tints the icon with the tag's color and shows a glyph in the mark only
 * when selected is true. layoutSubviews reads selectionType to choose the accessory and the mark's
 * size, then lays out the row. For that reason, set selectionType before the row is laid out.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellEventTag: BaseTableViewCell() {

    /**
     * None gives a disclosure accessory and leaves the mark unsized. Single and Multiple drop the
     * accessory and give the mark a 23x23 box. Multiple also draws a rounded light-gray border, so
     * an unselected row still shows an empty box.
     */
    override fun layoutSubviews() {

        when(this.selectionType) {

            ListViewSelectionType.None -> {

                this.accessoryViewType = AccessoryViewType.Disclosure

            }

            ListViewSelectionType.Single -> {

                this.accessoryViewType = AccessoryViewType.None
                labelIconSelected.width(23)
                labelIconSelected.height(23)



            }

            ListViewSelectionType.Multiple -> {
                this.accessoryViewType = AccessoryViewType.None
                labelIconSelected.width(23)
                labelIconSelected.height(23)
                labelIconSelected.background = DrawableUtil.roundBorder(Color.lightGray, 0, 2)




            }
        }


        // The horizontal chain is picked after accessoryViewType has been set above. The accessory
        // is appended 5 after the mark only when one is shown.
        super.layoutSubviews()
        if (this.accessoryViewType==AccessoryViewType.None) {

            layout(I-labelIcon-6-label-6-labelIconSelected-I)


        }
        else {

            layout(I-labelIcon-6-label-6-labelIconSelected-5-accessory-I)

        }


    }

    /**
     * Defaults to None, which makes a disclosure row.
     */
    var selectionType: ListViewSelectionType = ListViewSelectionType.None

    val label = UiUtil.getLabelView()
    val labelIcon = UiUtil.getIconLabelView()
    val labelIconSelected = UiUtil.getIconLabelView()


    fun updateView(eventTag: EventTag, selected: Boolean = false) {

        label.text = eventTag.name
        labelIcon.textColor = eventTag.iconColor

        // Unselected rows get an empty string, which clears the mark. requestLayout makes the row
        // measure again because the mark's text changed.
        labelIconSelected.text = if (selected) { "\ued72" } else {
            getStringEmpty()}
        labelIconSelected.requestLayout()

    }




    /**
     * Only sizes and vertical centering are set here. The horizontal chain depends on
     * selectionType, so it is left to layoutSubviews.
     */
    init {
        contentView.subviews(
            label,
            labelIcon,
            labelIconSelected
        )


        labelIcon.width(23)
        labelIcon.height(23)
        labelIcon.centerVertically()

        label.fillVertically()

        labelIconSelected.centerVertically()


        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL

        labelIcon.text = "\uecb7"

        labelIconSelected.iconSizeFactor = 0.8
        labelIconSelected.textColor = Color.parseColor("#64DD17")


    }


}
