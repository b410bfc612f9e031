/*
 * Declares the default list of chart ranges, with Max first and then one day through two years;
 * JvmName exposes it to Java as CellPortfolioKt.
 */
@file:JvmName("CellPortfolioKt")

package com.velrivo.money

val defaultTabDonutHorizonRangeList = arrayListOf(
    StockChartRangeType.Max,
    StockChartRangeType.OneDay, StockChartRangeType.FiveDay,
    StockChartRangeType.OneMonth, StockChartRangeType.ThreeMonth, StockChartRangeType.SixMonth,
    StockChartRangeType.YearToDate, StockChartRangeType.OneYear, StockChartRangeType.TwoYear
)
