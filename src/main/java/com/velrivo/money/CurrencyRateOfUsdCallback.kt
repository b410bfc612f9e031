package com.velrivo.money

import kotlin.jvm.internal.Ref

/**
 * Callback for [StockSnapshotUtil.currencyRateOfUsd]: takes the quote's last
 * trade as the rate, caches it under [cacheKey] and marks [currency] as no
 * longer loading.
 */
internal class CurrencyRateOfUsdCallback(
    private val result:        Ref.DoubleRef,
    private val stockQuote:    StockQuote,
    private val cacheManager:  CacheManager,
    private val cacheKey:      String,
    private val currency:      String
) : () -> Unit {

    /**
     * The rate is stored before the loading flag is cleared, so once the flag reads false the
     * cached value is already present.
     */
    override fun invoke() {
        result.element = stockQuote.lastTrade
        cacheManager.addItem(cacheKey, result.element)
        StockSnapshotUtil.currencyLoadingDictionary[currency] = false
    }
}
