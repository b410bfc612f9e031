/*
 * Turns the "data" string of a response map into stock quote groups. It JSON-decodes the string
 * and passes the result to StockUtil.buildStockQuoteGroupList.
 */
package com.velrivo.money

suspend fun commodityFutureStockQuoteGroupsDoInBackground(responseDictionary: Map<String, Any?>): List<StockQuoteGroup>
{
    var stockQuoteGroupList: MutableList<StockQuoteGroup> = mutableListOf()

    val text = Util.dictionaryString(responseDictionary, "data")

    // An empty data string skips decoding and returns the empty list created above.
    if (text.isNotEmpty())
    {
        val textDecodeObject = Util.jsonDecode(text)

        stockQuoteGroupList = com.velrivo.money.StockUtil.buildStockQuoteGroupList(textDecodeObject)
    }

    return stockQuoteGroupList
}
