/*
 * Puts the inherited scan screen into User mode after the base setup runs.
 */
package com.velrivo.money

open class StockScanUserViewController() : StockScanViewController() {

    override fun viewDidCreate() {
        super.viewDidCreate()
        setStockScanSourceType(StockScanSourceType.User)
    }

}
