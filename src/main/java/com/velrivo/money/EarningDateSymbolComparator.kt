/*
 * Orders stock quotes by their symbol alone, through compareValues.
 */
package com.velrivo.money

class EarningDateSymbolComparator : Comparator<StockQuote>
{
    override fun compare(
        o1: StockQuote,
        o2: StockQuote
    ): Int
    {
        return compareValues(o1.symbol, o2.symbol)
    }
}
