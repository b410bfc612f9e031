package com.velrivo.money

import android.content.Context

/**
 * Keeps what is built from settings in step with them: the instance lists loaded from setting
 * texts, and the shared copy of setting values kept for readers outside the app's database.
 */
class SettingObserver {
    companion object {
        /**
         * Rebuilds every instance list that is loaded from a setting text, so that after a reload
         * of the settings (a restore, a sync) the lists show the reloaded values.
         */
        fun instanceListResetAll() {
            FavoriteAction.instanceReset()
            CurrencyConversion.instanceReset()
            QuickNote.instanceReset()
            StockNote.instanceReset()
            HomeWidget.instanceReset()
            StockScreen.instanceReset()
            MarketStock.instanceReset()
            Portfolio.instanceReset()
            RssFeed.instanceReset()
            PopupItem.instanceReset()
        }

        /**
         * Copies a newly inserted setting into the shared preferences ("appGroup"), the store
         * readers outside the app's database use, unless that store already holds the key.
         */
        fun saveAppGroupUserDefaultValueIfNeeded(settingItem: SettingItem) {
            val preferences = UiUtil.ctx.getSharedPreferences("appGroup", Context.MODE_PRIVATE)
            if (!preferences.contains(settingItem.key)) {
                preferences.edit().putString(settingItem.key, settingItem.value).apply()
            }
        }
    }
}
