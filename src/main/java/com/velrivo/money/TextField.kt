package com.velrivo.money

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text input of cells and edit screens, single- or multi-line, made on the app's context.
 */
class TextField : AppCompatEditText(UiUtil.ctx) {

    /**
     * Set by the owner once the user has edited the text (not when code sets it), and read when
     * the field loses focus to decide whether to report the change.
     */
    var textChangedByUser = false

    /**
     * Runs after each change of the text made while the field has focus, that is by the user
     * typing; text that code sets on an unfocused field does not run it.
     */
    @set:JvmName("textViewChangedAssign")
    var textViewChanged: (() -> Unit)? = null

    init {
        // No inner padding: the screens size a field for its text alone and draw its box, if any,
        // themselves, so the 20 px the platform field keeps above and below its text clipped the
        // value of a short field (a chart parameter's 26 dp field showed a dash).
        setPadding(0, 0, 0, 0)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                if (hasFocus()) {
                    textChangedByUser = true
                    textViewChanged?.invoke()
                }
            }
        })
    }

    fun setTextViewChanged(block: () -> Unit) {
        textViewChanged = block
    }
}

/** The same as textField.setTextViewChanged(block), for screens that name the field first. */
fun setTextViewChanged(textField: TextField, block: () -> Unit) {
    textField.setTextViewChanged(block)
}
