/*
 * Adapter that passes each response map unchanged to the processing block it wraps.
 */
package com.velrivo.money

class ChartReferenceLinkResponse(
    private val processingBlock: (Map<String, Any?>) -> Unit
) : (Map<String, Any?>) -> Unit
{
    override fun invoke(
        responseDictionary: Map<String, Any?>
    )
    {
        processingBlock(responseDictionary)
    }
}
