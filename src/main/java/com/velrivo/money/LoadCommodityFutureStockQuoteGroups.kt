/*
 * Builds the stock quote groups in a child coroutine of the caller's scope and waits for the
 * result. It then delivers the groups to the completion block.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadCommodityFutureStockQuoteGroups(
    responseDictionary: Map<String, Any?>,
    completionBlock: ((List<StockQuoteGroup>) -> Unit)
)
{
    val deferredStockQuoteGroupList = async {
        commodityFutureStockQuoteGroupsDoInBackground(responseDictionary)
    }

    // If the background step throws, await rethrows the exception and the completion block is not
    // called.
    val stockQuoteGroupList: List<StockQuoteGroup> = deferredStockQuoteGroupList.await()

    completionBlock(stockQuoteGroupList)
}
