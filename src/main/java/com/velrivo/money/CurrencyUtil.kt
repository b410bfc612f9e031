package com.velrivo.money

import java.util.Locale

/**
 * Currency conversion at the cached market rates, and the currency choices of the settings.
 */
class CurrencyUtil {
    companion object {
        /**
         * Converts through US dollars: currencyRateOfUsd gives units of a currency per dollar
         * (the "EUR=X" quote), so the amount is divided by the source rate and multiplied by the
         * target rate. A rate not loaded yet counts as 1.0 until its quote arrives.
         */
        fun currencyConvert(amount: Double, sourceCurrencySymbol: String, targetCurrencySymbol: String): Double {
            if (sourceCurrencySymbol == targetCurrencySymbol) {
                return amount
            }
            val sourceRate = StockSnapshotUtil.currencyRateOfUsd(sourceCurrencySymbol)
            val targetRate = StockSnapshotUtil.currencyRateOfUsd(targetCurrencySymbol)
            return amount / sourceRate * targetRate
        }

        /**
         * Every ISO currency the device knows, as "code - name" choices keyed by code, sorted by
         * code.
         */
        val currencyKeyValueOptionList: List<KeyValuePair>
            get() = java.util.Currency.getAvailableCurrencies()
                    .sortedBy { it.currencyCode }
                    .map { KeyValuePair(it.currencyCode, it.currencyCode + " - " + it.displayName) }

        /**
         * Fills an empty default or report currency with the currency of the device's region
         * (US dollars when the region has none).
         */
        fun initCurrencySettingIfNeeded() {
            val localeCurrency = try {
                java.util.Currency.getInstance(Locale.getDefault()).currencyCode
            } catch (e: Exception) {
                "USD"
            }
            if (Setting.instance.defaultCurrency.isEmpty()) {
                Setting.instance.defaultCurrency = localeCurrency
            }
            if (Setting.instance.reportCurrency.isEmpty()) {
                Setting.instance.reportCurrency = localeCurrency
            }
        }
    }
}
