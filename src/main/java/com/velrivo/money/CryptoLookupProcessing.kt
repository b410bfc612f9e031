/*
 * Converts the "stockQuoteList" entries of a response map into StockQuote objects. It then lets
 * StockUtil add the lookup text where needed and passes the list to the completion block.
 */
package com.velrivo.money

class CryptoLookupProcessing(
    private val text: String,
    private val completionBlock: (List<StockQuote>) -> Unit
) : (Map<String, Any?>) -> Unit
{
    override fun invoke(
        responseDictionary: Map<String, Any?>
    )
    {
        val stockQuoteDictionaryList = Util.dictionaryDictionaryList(responseDictionary, "stockQuoteList")

        val stockQuoteList = StockQuote.fromDictionaryList(stockQuoteDictionaryList)

        StockUtil.addSymbolLookupTextIfNeeded(text, stockQuoteList)

        completionBlock(stockQuoteList)
    }
}
