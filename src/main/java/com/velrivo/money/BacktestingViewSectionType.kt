/*
 * Numbers the five backtesting view sections so they can be stored and restored as Int values.
 */
package com.velrivo.money

enum class BacktestingViewSectionType(val value: Int)
{
    TestingConfig(1),
    TestingIndicators(2),
    TestingResult(3),
    StockChart(4),
    TestingTransaction(5);

    companion object
    {

        // Any value with no match falls back to TestingConfig; for example, fromInt(9) returns
        // TestingConfig.
        fun fromInt(value: Int): BacktestingViewSectionType
        {
            var type = BacktestingViewSectionType.TestingConfig
            for (x in BacktestingViewSectionType.values())
            {
                if (x.value == value)
                {
                    type = x
                    break
                }
            }

            return type
        }
    }
}
