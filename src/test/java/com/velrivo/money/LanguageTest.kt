package com.velrivo.money

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The language picker offers Chinese, for which the app ships no text: after the reload that a
 * language change runs, screens still read English text in both forms callers use, and the format
 * strings take the arguments their callers pass.
 */
class LanguageTest {

    @Test
    fun reloadForLanguageWithoutDictionaryKeepsEnglishText() {
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
            Language.reloadLocalizedDictionary()
            assertEquals("Report", Language.report)
            assertEquals(Language.report, Language.getReport())
            assertEquals("AAPL added to Tech", String.format(Language.stockMessageWatchlistAdd, "AAPL", "Tech"))
            assertEquals("3 stocks", Language.stockFormatNumberOfStocks.format(3))
        } finally {
            Locale.setDefault(saved)
            Language.reloadLocalizedDictionary()
        }
    }
}
