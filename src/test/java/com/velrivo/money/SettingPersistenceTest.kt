package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/**
 * Every screen's options rest on one rule: a value assigned to a Setting property is in SQLite at
 * once and reads back the same after a reload or from a newly built Setting, while the given
 * settings SQL runs as written and leaves those values alone.
 */
@RunWith(RobolectricTestRunner::class)
class SettingPersistenceTest {

    @Test
    fun valuesOfEachTypeSurviveReloadAndNewInstance() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
        val setting = Setting.instance
        val installDate = Date(1_700_000_123_456L)
        setting.defaultCurrency = "EUR"
        setting.chartPortrait = true
        setting.isInAppStore = true
        setting.stockListViewMode = 3
        setting.portfolioTransactionAlertRate = 0.05
        setting.appInstallDate = installDate

        // The given statements write their own rows; the plain ones stay as saved.
        SqliteUtil.resetDatabase()
        Setting.reloadSetting()

        for (loaded in listOf(Setting.instance, Setting.buildSetting())) {
            assertEquals("EUR", loaded.defaultCurrency)
            assertTrue(loaded.chartPortrait)
            assertTrue(loaded.isInAppStore())
            assertEquals(3, loaded.stockListViewMode)
            assertEquals(0.05, loaded.portfolioTransactionAlertRate, 0.0)
            assertEquals(installDate, loaded.appInstallDate)
        }
        assertEquals("EUR", BaseSetting.loadSetting("defaultCurrency"))

        // A later change through the shared object is read by the next object built.
        setting.chartPortrait = false
        assertFalse(Setting.buildSetting().chartPortrait)
    }
}
