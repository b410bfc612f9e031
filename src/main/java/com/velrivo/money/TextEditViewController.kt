package com.velrivo.money

import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.subviews

/**
 * A full-screen multi-line text editor. There is no save button: every edit is reported at once,
 * with the whole text, through textChangedBlock.
 */
open class TextEditViewController : BaseViewController() {

    /**
     * The text to edit. Callers set it before the screen is shown; the editor takes it when its
     * view is built.
     */
    @get:JvmName("textValue") @set:JvmName("textValue")
    var text: String = stringEmpty
    fun setText(text: String) { this.text = text }

    @get:JvmName("textChangedBlockValue") @set:JvmName("textChangedBlockValue")
    var textChangedBlock: ((String) -> Unit)? = null
    fun setTextChangedBlock(block: (String) -> Unit) { textChangedBlock = block }

    val textView = EditText(UiUtil.ctx)

    override fun viewDidLoad() {
        super.viewDidLoad()

        textView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        textView.gravity = Gravity.TOP or Gravity.START
        textView.background = null
        textView.setText(text)
        contentView.subviews(textView)
        textView.fillHorizontally(8).fillVertically(8)

        // Set after the initial text, so only the user's edits are reported.
        textView.doAfterTextChanged {
            text = it?.toString() ?: stringEmpty
            textChangedBlock?.invoke(text)
        }
        showKeyboard(textView)
    }
}
