package com.velrivo.money

/**
 * Response handler for loadMajorCurrencyListFromServer. Forwards the
 * response dictionary to the processing block.
 */
internal class MajorCurrencyListResponseHandler(
    private val processingBlock: (Any) -> Unit
) : (Map<String, Any>) -> Unit {
    /**
     * The map is passed on as Any, and the processor casts it back itself.
     */
    override fun invoke(responseDictionary: Map<String, Any>) = processingBlock(responseDictionary)
}
