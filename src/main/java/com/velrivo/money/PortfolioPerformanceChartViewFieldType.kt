/*
 * Lists the realized-performance fields the chart can show, each with a fixed integer code.
 * fromInt scans the values for a matching code and falls back to RealizedGain for any unknown
 * code.
 */
package com.velrivo.money

enum class PortfolioPerformanceChartViewFieldType(val value: Int) {

    RealizedGain(1),
    RealizedCost(2),
    RealizedReturnRate(3);

    companion object {

        fun fromInt(value: Int): PortfolioPerformanceChartViewFieldType
        {
            for (item in PortfolioPerformanceChartViewFieldType.values()) {
                if (item.value == value) {
                    return item
                }
            }

            return PortfolioPerformanceChartViewFieldType.RealizedGain
        }
    }
}
