package com.velrivo.money

import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The calculator keypad: five rows of four keys, the keys sharing the view's size equally.
 */
class CalculatorKeyboardView : LayoutView() {
    private var calculatorKeyClickedBlock: ((CalculatorKeyboardType) -> Unit)? = null

    private val rowContainer = LinearLayout(UiUtil.ctx)

    init {
        rowContainer.orientation = LinearLayout.VERTICAL
        subviews(rowContainer)
        layout(
            0,
            I - rowContainer - I,
            0
        )
        val margin = UiUtil.toPixelInt(3)
        for (row in keyRowList) {
            val rowView = LinearLayout(UiUtil.ctx)
            rowView.orientation = LinearLayout.HORIZONTAL
            for (type in row) {
                val button = BorderButton()
                button.text = keyTitle(type)
                button.setFontSize(22.0)
                button.setOnClickListener { calculatorKeyClickedBlock?.invoke(type) }
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                params.setMargins(margin, margin, margin, margin)
                rowView.addView(button, params)
            }
            rowContainer.addView(rowView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /**
     * Called with the key on every tap.
     */
    fun setCalculatorKeyClickedBlock(block: (CalculatorKeyboardType) -> Unit) {
        calculatorKeyClickedBlock = block
    }

    private fun keyTitle(type: CalculatorKeyboardType): String {
        return when (type) {
            CalculatorKeyboardType.KeyClear -> "C"
            CalculatorKeyboardType.KeyBracket -> "( )"
            CalculatorKeyboardType.KeyPercent -> "%"
            CalculatorKeyboardType.KeySign -> "\u00B1"
            CalculatorKeyboardType.KeyCalculate -> "="
            CalculatorKeyboardType.KeyDelete -> "\u232B"
            else -> calculatorKeyboardText(type)
        }
    }

    companion object {
        private val keyRowList = listOf(
            listOf(CalculatorKeyboardType.KeyClear, CalculatorKeyboardType.KeyBracket, CalculatorKeyboardType.KeyPercent, CalculatorKeyboardType.KeyDivide),
            listOf(CalculatorKeyboardType.Key7, CalculatorKeyboardType.Key8, CalculatorKeyboardType.Key9, CalculatorKeyboardType.KeyMultiply),
            listOf(CalculatorKeyboardType.Key4, CalculatorKeyboardType.Key5, CalculatorKeyboardType.Key6, CalculatorKeyboardType.KeyMinus),
            listOf(CalculatorKeyboardType.Key1, CalculatorKeyboardType.Key2, CalculatorKeyboardType.Key3, CalculatorKeyboardType.KeyPlus),
            listOf(CalculatorKeyboardType.KeySign, CalculatorKeyboardType.Key0, CalculatorKeyboardType.KeyDot, CalculatorKeyboardType.KeyCalculate),
        )

        /**
         * The text a key appends to the expression: its digit, "." or its operator as shown
         * (× and ÷ for multiply and divide); "" for the keys that do not append.
         */
        fun calculatorKeyboardText(type: CalculatorKeyboardType): String {
            return when (type) {
                CalculatorKeyboardType.Key0 -> "0"
                CalculatorKeyboardType.Key1 -> "1"
                CalculatorKeyboardType.Key2 -> "2"
                CalculatorKeyboardType.Key3 -> "3"
                CalculatorKeyboardType.Key4 -> "4"
                CalculatorKeyboardType.Key5 -> "5"
                CalculatorKeyboardType.Key6 -> "6"
                CalculatorKeyboardType.Key7 -> "7"
                CalculatorKeyboardType.Key8 -> "8"
                CalculatorKeyboardType.Key9 -> "9"
                CalculatorKeyboardType.KeyDot -> "."
                CalculatorKeyboardType.KeyPlus -> "+"
                CalculatorKeyboardType.KeyMinus -> "-"
                CalculatorKeyboardType.KeyMultiply -> "\u00D7"
                CalculatorKeyboardType.KeyDivide -> "\u00F7"
                else -> stringEmpty
            }
        }

        /**
         * The shown expression in the syntax Keval evaluates: × and ÷ become * and /, a
         * percentage becomes a division by 100 (Keval's own % is modulo), e.g. "50%" gives
         * "(50/100)", and brackets left open are closed at the end.
         */
        fun numericExpressionText(display: String): String {
            var text = display.replace("\u00D7", "*").replace("\u00F7", "/")
            text = Regex("(\\d+(?:\\.\\d+)?)%").replace(text) { "(" + it.groupValues[1] + "/100)" }
            val openCount = text.count { it == '(' } - text.count { it == ')' }
            if (openCount > 0) {
                text += ")".repeat(openCount)
            }
            return text
        }

        /**
         * Adds ")" when a bracket is open and the text ends in a number, a percentage or ")";
         * "(" otherwise.
         */
        fun appendBracket(text: String): String {
            val openCount = text.count { it == '(' } - text.count { it == ')' }
            val last = text.lastOrNull()
            val endsOperand = last != null && (last.isDigit() || last == ')' || last == '%' || last == '.')
            return if (openCount > 0 && endsOperand) "$text)" else "$text("
        }

        /**
         * Adds "%" after a number; anywhere else the text stays as it is.
         */
        fun appendPercent(text: String): String {
            val last = text.lastOrNull()
            return if (last != null && last.isDigit()) "$text%" else text
        }

        /**
         * Toggles the sign of the last number: "12+5" gives "12+(-5)" and back again. Without a
         * number at the end it starts a negative one with "(-".
         */
        fun appendSign(text: String): String {
            val match = Regex("(\\d+\\.?\\d*)$").find(text)
            if (match == null) {
                return if (text.endsWith("(-")) text.dropLast(2) else "$text(-"
            }
            val head = text.substring(0, match.range.first)
            return if (head.endsWith("(-")) head.dropLast(2) + match.value else "$head(-" + match.value
        }
    }
}
