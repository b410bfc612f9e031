package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The language picker offers Chinese, for which the app ships no text: after the pick is stored
 * and the dictionary reloaded, as the settings screen does, screens still read English text in
 * both forms callers use, and the format strings take the arguments their callers pass.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    @Test
    fun pickingLanguageWithoutDictionaryKeepsEnglishText() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
        Setting.instance.userLanguageCode = "zh-Hans"
        Language.reloadLocalizedDictionary()
        assertEquals("Report", Language.report)
        assertEquals(Language.report, Language.getReport())
        assertEquals("AAPL added to Tech", String.format(Language.stockMessageWatchlistAdd, "AAPL", "Tech"))
        assertEquals("3 stocks", Language.stockFormatNumberOfStocks.format(3))
    }
}
