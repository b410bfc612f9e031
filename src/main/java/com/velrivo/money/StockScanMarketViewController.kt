/*
 * Puts the inherited scan screen into Market mode after the base setup runs.
 */
package com.velrivo.money

open class StockScanMarketViewController() : StockScanViewController() {

    override fun viewDidCreate() {
        super.viewDidCreate()
        setStockScanSourceType(StockScanSourceType.Market)
    }

}
