/*
 * A zero-argument callback that holds a PortfolioStockListViewController; each invoke calls that
 * controller's realtimeDataUpdated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListRealtimeCallback(private val controller: PortfolioStockListViewController) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke()
    {
        this.controller.realtimeDataUpdated()
    }
}
