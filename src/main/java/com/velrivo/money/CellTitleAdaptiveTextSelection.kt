package com.velrivo.money

/**
 * The notes cell (a small title over a text that grows with its content) whose text is selected as
 * a whole when the field takes focus, so it can be copied or typed over; the hooks are those of
 * CellTitleTextAdaptiveView.
 */
class CellTitleAdaptiveTextSelection : CellTitleTextAdaptiveView() {
    init {
        textView.setSelectAllOnFocus(true)
    }
}
