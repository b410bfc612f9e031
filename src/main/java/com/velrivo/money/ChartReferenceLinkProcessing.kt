/*
 * Reads the "data" string from a response map and stores it in the shared Setting instance only
 * when it is non-empty. The completion block is called in both cases.
 */
package com.velrivo.money

class ChartReferenceLinkProcessing(
    private val completionBlock: () -> Unit,
) : (Map<String, Any?>) -> Unit
{
    override fun invoke(
        responseDictionary: Map<String, Any?>
    )
    {
        val chartReferenceLink = Util.dictionaryString(responseDictionary, "data")
        // An empty value leaves the link already held by Setting unchanged.
        if (chartReferenceLink.isNotEmpty())
        {
            Setting.instance.chartReferenceLink = chartReferenceLink

            completionBlock()
        }
        else
        {
            completionBlock()
        }
    }
}
