/*
 * Editable cell pairing a small gray title with a multi-line text field whose height grows with
 * its content. It turns the field's raw events into hooks: textViewFocused on gaining focus,
 * textViewEdited on each change made while focused, and textViewTextChanged with the final text
 * when focus leaves after such changes. A textChangedByUser flag on the field links the edit
 * listener to the focus listener. toggleCellShowHide collapses the whole cell to zero height and
 * restores it.
 */
package com.velrivo.money

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.velrivo.money.UiUtil.Companion.adaptiveHeight
import com.velrivo.money.UiUtil.Companion.labelView
import com.velrivo.money.UiUtil.Companion.textField
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.top
import yummypets.com.stevia.bottom

open class CellTitleTextAdaptiveView : BaseTableAdaptiveCell() {
    val labelTitle = labelView
    val textView = textField

    var textViewHeightUpdated: (() -> Unit)? = null
    var textViewFocused: (() -> Unit)? = null
    var textViewEdited: (() -> Unit)? = null
    var textViewTextChanged: ((String) -> Unit)? = null

    /** Setter forms of the hooks above, which EntityEditViewController calls. */
    @JvmName("setTextViewFocusedBlock")
    fun setTextViewFocused(block: () -> Unit) {
        // Each setter needs its @JvmName because the var above already compiles to a JVM setter
        // with the same name and parameter type, which would otherwise clash.
        textViewFocused = block
    }

    @JvmName("setTextViewEditedBlock")
    fun setTextViewEdited(block: () -> Unit) {
        textViewEdited = block
    }

    @JvmName("setTextViewTextChangedBlock")
    fun setTextViewTextChanged(block: (String) -> Unit) {
        textViewTextChanged = block
    }

    init {
        // Set to None just before the check below, so construction takes the first branch and both
        // views span the full width.
        accessoryViewType = AccessoryViewType.None
        contentView.apply {
            subviews(labelTitle, textView)
            // Top gap 2 and bottom gap 1; toggleCellShowHide zeroes these and later restores the
            // same values.
            layout(
                2,
                labelTitle,
                textView,
                1
            )
            if(accessoryViewType == AccessoryViewType.None){
                layout(
                    I - labelTitle - I
                )
                layout(
                    I - textView - I
                )
            }else{
                layout(
                    I - labelTitle - accessory
                )
                layout(
                    I - textView - accessory
                )
            }
        }
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(11.0)
        labelTitle.textColor = Color.gray
        textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        textView.setFontSize(16.0)
        textView.backgroundColor = 0
        textView.isSingleLine = false
        textView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only changes made while the field has focus count, so text set from code while
                // unfocused neither fires textViewEdited nor marks the field as user-changed.
                if (textView.isFocused){
                    textViewEdited?.invoke()
                    textView.textChangedByUser = true
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        textView.setOnFocusChangeListener { view, hasFocus ->
            run {
                if (hasFocus){
                    textViewFocused?.invoke()
                }else{
                    // Report the text only once the user has edited it and left the field
                    if (textView.textChangedByUser){
                        textViewTextChanged?.invoke(textView.getTxt())
                        // Clearing the flag means typing "12" fires textViewEdited twice but
                        // reports "12" only once, and a later focus loss without edits reports
                        // nothing.
                        textView.textChangedByUser = false
                    }
                }
            }
        }
        labelTitle.adaptiveHeight()
        textView.adaptiveHeight()
    }
    fun toggleCellShowHide(hide: Boolean){
        if (hide){
            // Hiding zeroes the heights of both children and of the cell and removes the top and
            // bottom gaps, so no space is left.
            labelTitle.layoutParams.height = 0
            textView.layoutParams.height = 0
            layoutParams.height = 0
            labelTitle.top(0)
            textView.bottom(0)
        }
        else{
            labelTitle.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            textView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            labelTitle.top(2)
            textView.bottom(1)
        }
        // Changing layoutParams fields in place does not start a new layout pass, so each view is
        // asked to re-measure.
        labelTitle.requestLayout()
        textView.requestLayout()
        requestLayout()
    }
}
