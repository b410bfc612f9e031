/*
 * Builds a calculator screen as a vertical stack: an expression field, a result label, a row
 * holding a delete icon, and a keypad. Taps on keypad keys and on the delete icon all go to
 * calculatorKeyClicked. Most keys only edit the expression text. The calculate key turns that text
 * into a numeric form with CalculatorKeyboardView.numericExpressionText, evaluates it with Keval
 * and shows the result in the label.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.notkamui.keval.Keval
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CalculatorView: LayoutView() {
    val textFieldExpression: TextField
    val labelResult: LabelView
    val controlContainerView: LayoutView
    val calculatorKeyboardView: CalculatorKeyboardView
    val imageViewDelete: ImageView

    init {
        textFieldExpression = UiUtil.textField
        labelResult = UiUtil.labelView
        controlContainerView = UiUtil.view
        calculatorKeyboardView = CalculatorKeyboardView()
        imageViewDelete = UiUtil.imageView

        subviews(
            textFieldExpression,
            labelResult,
            controlContainerView.subviews(
                imageViewDelete
            ),
            calculatorKeyboardView
        )
        // Each child spans the width between the side margins and has a fixed height (50, 50, 30,
        // 300), with gaps of 5, 10 and 5 and a top margin of 0, so the stack is 450 tall.
        layout(
            0,
            I.minus(textFieldExpression.height(50)).minus(I), 5,
            I.minus(labelResult.height(50)).minus(I), 10,
            I.minus(controlContainerView.height(30)).minus(I), 5,
            I.minus(calculatorKeyboardView.height(300)).minus(I)
        )
        // Puts the 20x20 icon at the right edge of its 30-high row, and the next line centres it
        // vertically in that row.
        layout(imageViewDelete.width(20).height(20).minus(I))
        imageViewDelete.centerVertically()
        textFieldExpression.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        textFieldExpression.setFontSize(32.0)
        textFieldExpression.setTextBold(true)
        textFieldExpression.setGravity(Gravity.CENTER_VERTICAL)
        textFieldExpression.background = DrawableUtil.roundBorder(Color.lightGray, 5)
        labelResult.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        labelResult.setFontSize(32.0)
        labelResult.setTextBold(true)
        labelResult.setGravity(Gravity.CENTER_VERTICAL)
        labelResult.background = DrawableUtil.roundBorder(Color.lightGray, 5)
        imageViewDelete.setImage(R.drawable.icon_gray_arrow_left)
        // The icon sends the same KeyDelete value as a keypad key would, so deleting is handled in
        // one place.
        imageViewDelete.setOnClickListener {
            this@CalculatorView.calculatorKeyClicked(CalculatorKeyboardType.KeyDelete)
        }
        calculatorKeyboardView.setCalculatorKeyClickedBlock { calculatorKeyboardType ->
            this@CalculatorView.calculatorKeyClicked(calculatorKeyboardType)
        }
    }

    /**
     * Only KeyCalculate writes labelResult; every other key changes just the expression text, so
     * an old result stays on screen until the next calculation.
     */
    fun calculatorKeyClicked(calculatorKeyboardType: CalculatorKeyboardType) {
        if (calculatorKeyboardType == CalculatorKeyboardType.KeyCalculate) {
            try {
                val rawExpression = textFieldExpression.getTxt()
                val numericExpression = CalculatorKeyboardView.numericExpressionText(rawExpression)
                val result = Keval.eval(numericExpression)
                // The "%s" format shows Keval's Double as it is, so "1+2" is shown as "3.0".
                labelResult.text = String.format("%s",result)
            } catch (e: Exception) {
                // Any conversion or evaluation error, such as unbalanced brackets, blanks the
                // result instead of propagating.
                labelResult.text = stringEmpty
            }
        } else if (calculatorKeyboardType == CalculatorKeyboardType.KeyClear) {
            textFieldExpression.setTxt(stringEmpty)

        } else if (calculatorKeyboardType == CalculatorKeyboardType.KeyBracket) {
            // Bracket, percent and sign keys pass the whole current text to a
            // CalculatorKeyboardView helper and replace it with what comes back, since they change
            // the existing text rather than append a fixed token.
            val displayText = textFieldExpression.getTxt()
            textFieldExpression.setTxt(CalculatorKeyboardView.appendBracket(displayText))

        } else if (calculatorKeyboardType == CalculatorKeyboardType.KeyPercent) {
            val displayText = textFieldExpression.getTxt()
            textFieldExpression.setTxt(CalculatorKeyboardView.appendPercent(displayText))

        } else if (calculatorKeyboardType == CalculatorKeyboardType.KeySign) {
            val displayText = textFieldExpression.getTxt()
            textFieldExpression.setTxt(CalculatorKeyboardView.appendSign(displayText))

        } else if (calculatorKeyboardType == CalculatorKeyboardType.KeyDelete) {
            // Without this check, substring(0, -1) on empty text would throw; with it, "12+"
            // becomes "12".
            if (textFieldExpression.getTxt().isNotEmpty()) {
                textFieldExpression.setTxt(textFieldExpression.getTxt().substring(0, textFieldExpression.getTxt().length - 1))
            }
        } else {
            // The remaining keys, such as digits and operators, append their display token to the
            // end of the expression.
            val text = CalculatorKeyboardView.calculatorKeyboardText(calculatorKeyboardType)
            textFieldExpression.setTxt(textFieldExpression.getTxt() + text)
        }
    }
}
