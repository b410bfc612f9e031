/*
 * For each response map, starts a coroutine on the main dispatcher that runs
 * loadCommodityFutureStockQuoteGroups. That function builds the stock quote groups and delivers
 * them to the completion block.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommodityFutureStockQuoteGroupResponseHandler(private val completionBlock: ((List<StockQuoteGroup>) -> Unit)) : ((Map<String, Any?>) -> Unit)
{
    override fun invoke(responseDictionary: Map<String, Any?>)
    {
        CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            loadCommodityFutureStockQuoteGroups(responseDictionary, completionBlock)
        }
    }
}
