package com.velrivo.money

/**
 * Analysts' recommendation counts of one period ("0m" = this month, "-1m" = last month).
 */
class RecommendationTrend {
    var period: String = stringEmpty
    var strongBuy: Int = 0
    var buy: Int = 0
    var hold: Int = 0
    var sell: Int = 0
    var strongSell: Int = 0
}
