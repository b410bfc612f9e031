package com.velrivo.money

import com.notkamui.keval.Keval
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The calculator screen rests on turning what the keys typed into an expression Keval evaluates:
 * × and ÷, percentages as hundredths (Keval's own % is modulo), brackets left open, and the sign
 * and bracket keys editing the last number.
 */
@RunWith(RobolectricTestRunner::class)
class CalculatorExpressionTest {

    private fun evaluate(display: String): Double = Keval.eval(CalculatorKeyboardView.numericExpressionText(display))

    @Test
    fun typedExpressionsEvaluate() {
        assertEquals(2.0, evaluate("50%\u00D74"), 1e-9)
        assertEquals(7.5, evaluate("30\u00F74"), 1e-9)
        assertEquals(12.0, evaluate("3\u00D7(2+2"), 1e-9)
        assertEquals(5.0, evaluate("12+(-7"), 1e-9)
    }

    @Test
    fun signAndBracketKeysEditTheLastNumber() {
        assertEquals("12+(-5", CalculatorKeyboardView.appendSign("12+5"))
        assertEquals("12+5", CalculatorKeyboardView.appendSign("12+(-5"))
        assertEquals("(-", CalculatorKeyboardView.appendSign(""))
        assertEquals("3\u00D7(", CalculatorKeyboardView.appendBracket("3\u00D7"))
        assertEquals("3\u00D7(2+2)", CalculatorKeyboardView.appendBracket("3\u00D7(2+2"))
        assertEquals("5+", CalculatorKeyboardView.appendPercent("5+"))
        assertEquals("5%", CalculatorKeyboardView.appendPercent("5"))
    }
}
