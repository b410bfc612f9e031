/*
 * Holds a flat copy of seven portfolio summary values (name, market value, account value, total
 * gain and today's gain, each gain with its percent) and converts it to and from a Portfolio, a
 * Klaxon JsonObject and a JSON string. Serialising runs toJson into toDictionary, and parsing runs
 * fromJson through Util.jsonDecode into fromDictionary. Both directions use the same seven keys,
 * so a round trip through JSON restores the same fields. toPortfolio sets only these fields on a
 * new Portfolio, and fields such as cost and realizedGain stay as the Portfolio constructor leaves
 * them.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject

class PortfolioSnapshot
{
    var name = stringEmpty
    var marketValue = 0.0
    var accountValue = 0.0
    var gain = 0.0
    var gainPercent = 0.0
    var gainToday = 0.0
    var gainTodayPercent = 0.0

    fun toPortfolio(): Portfolio {
        val portfolio = Portfolio()
        portfolio.name = this.name
        portfolio.marketValue = this.marketValue
        portfolio.accountValue = this.accountValue
        portfolio.gain = this.gain
        portfolio.gainPercent = this.gainPercent
        portfolio.gainToday = this.gainToday
        portfolio.gainTodayPercent = this.gainTodayPercent

        return portfolio
    }

    // Keys match the property names and the keys fromDictionary reads, so this output fed back
    // through fromDictionary fills every field again.
    fun toDictionary(): JsonObject {
        val dic = JsonObject()
        dic["name"] = this.name
        dic["marketValue"] = this.marketValue
        dic["accountValue"] = this.accountValue
        dic["gain"] = this.gain
        dic["gainPercent"] = this.gainPercent
        dic["gainToday"] = this.gainToday
        dic["gainTodayPercent"] = this.gainTodayPercent

        return dic;
    }

    fun toJson(): String {
        val dic = this.toDictionary()
        // Pretty printing is switched off, so the result is compact JSON.
        return dic.toJsonString(false,false)
    }

    companion object {
        fun fromPortfolio(portfolio: Portfolio): PortfolioSnapshot {
            val snapshot = PortfolioSnapshot()

            snapshot.name = portfolio.name
            snapshot.marketValue = portfolio.marketValue
            snapshot.accountValue = portfolio.accountValue
            snapshot.gain = portfolio.gain
            snapshot.gainPercent = portfolio.gainPercent
            snapshot.gainToday = portfolio.gainToday
            snapshot.gainTodayPercent = portfolio.gainTodayPercent

            return snapshot
        }

        /**
         * Each field is read through a Util helper keyed by the same name toDictionary writes, so
         * what a missing or mistyped key yields is decided by those helpers.
         */
        fun fromDictionary(dictionary: Map<String,Any>): PortfolioSnapshot {
            val snapshot = PortfolioSnapshot()
            snapshot.name = Util.dictionaryString(dictionary, "name")
            snapshot.marketValue = Util.dictionaryDouble(dictionary, "marketValue")
            snapshot.accountValue = Util.dictionaryDouble(dictionary, "accountValue")
            snapshot.gain = Util.dictionaryDouble(dictionary, "gain")
            snapshot.gainPercent = Util.dictionaryDouble(dictionary, "gainPercent")
            snapshot.gainToday = Util.dictionaryDouble(dictionary, "gainToday")
            snapshot.gainTodayPercent = Util.dictionaryDouble(dictionary, "gainTodayPercent")
            return snapshot
        }

        fun fromJson(json: String): PortfolioSnapshot {
            val dic = Util.jsonDecode(json)
            return fromDictionary(dic)
        }
    }
}
