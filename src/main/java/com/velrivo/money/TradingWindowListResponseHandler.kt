/*
 * Adapts a response-dictionary callback by passing each dictionary unchanged to processingBlock.
 */
package com.velrivo.money

class TradingWindowListResponseHandler(
    private val processingBlock: (Any) -> Unit
) : (MutableMap<String, Any>) -> Unit {

    override fun invoke(responseDictionary: MutableMap<String, Any>) {
        processingBlock(responseDictionary)
    }

}
