/*
 * Lays out a caption and a 56-wide switch, and hands each click on the switch, with the switch
 * itself, to whichever block is set at that moment.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.Switch
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A caption with an on/off switch.
 */
class CellLabelSwitch : BaseTableViewCell() {
    /**
     * Called with the switch after the user toggled it. When null, taps on the switch do nothing.
     */
    @get:JvmName("switchFieldChangedBlockValue") @set:JvmName("switchFieldChangedBlockValue")
    var switchFieldChangedBlock: ((field: Switch) -> Unit)? = null

    val label = UiUtil.labelView
    val switchField = UiUtil.switch

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(label, switchField)
        layout(I - label - switchField - I)
        label.fillVertically()
        switchField.fillVertically()
        switchField.width(56)
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        // A click listener rather than a checked-change one, so setting isChecked from code never
        // calls the block.
        switchField.setOnClickListener {
            switchFieldChangedBlock?.invoke(switchField)
        }
    }

    /**
     * The property's JVM accessors are renamed so this method's name does not clash with its
     * generated setter.
     */
    fun setSwitchFieldChangedBlock(block: ((field: Switch) -> Unit)?) {
        switchFieldChangedBlock = block
    }
}
