package com.velrivo.money

/** Completion of StockUtil.loadStockDividendSplit: forwards to the caller's completion. */
class DividendSplitBlock(private val completionBlock: () -> Unit) : () -> Unit {

    override fun invoke() = completionBlock()
}
