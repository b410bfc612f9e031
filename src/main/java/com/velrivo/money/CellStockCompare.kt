/*
 * A non-clickable table cell that puts a segmented control for choosing the comparison type beside
 * a decimal text field for the value to compare with. Changing the selected segment only calls the
 * optional compareTypeChangedBlock.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellStockCompare:BaseTableViewCell(){
    /**
     * Null means segment changes go unnoticed; owners read the control and field themselves.
     */
    var compareTypeChangedBlock:(()->Unit)? = null
    val compareTypeView = SegmentedControl()
    val textFieldCompareValue = UiUtil.getTextField()

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(compareTypeView,textFieldCompareValue)

        // The control is fixed at 128 wide, then a gap of 1, and the field fills the rest.
        layout(
            I - compareTypeView.width(128) - 1 - textFieldCompareValue - I
        )
        compareTypeView.height(26)
        compareTypeView.centerVertically()
        textFieldCompareValue.fillVertically()

        compareTypeView.setSelectedIndexChanged {
            compareTypeChangedBlock?.invoke()
        }
        textFieldCompareValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        textFieldCompareValue.setFontSize(18.0)
        // Zero is transparent.
        textFieldCompareValue.backgroundColor = 0
        textFieldCompareValue.hint = Language.getStockLabelValue()
        textFieldCompareValue.inputType = AppUtil.getInputTypeDecimal()
    }
}
