package com.velrivo.money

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
}
