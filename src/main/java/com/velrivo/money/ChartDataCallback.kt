/*
 * Forwards each received chart data list unchanged to the wrapped completion block.
 */
package com.velrivo.money

class ChartDataCallback(
    private val completionBlock: (List<ChartData>) -> Unit,
) : (List<ChartData>) -> Unit {
    override fun invoke(chartDataList: List<ChartData>) {
        completionBlock(chartDataList)
    }
}
