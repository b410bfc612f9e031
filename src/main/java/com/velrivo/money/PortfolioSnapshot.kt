package com.velrivo.money

import com.beust.klaxon.JsonObject

/**
 * Flat copy of a portfolio's seven headline figures, used to store them as JSON and read them
 * back.
 */
class PortfolioSnapshot
{
    var name = stringEmpty
    var marketValue = 0.0
    var accountValue = 0.0
    var gain = 0.0
    var gainPercent = 0.0
    var gainToday = 0.0
    var gainTodayPercent = 0.0

    // Only these seven fields are set; every other Portfolio field keeps whatever a new Portfolio
    // starts with.
    fun toPortfolio(): Portfolio {
        val p = Portfolio()
        p.name = this.name
        p.marketValue = this.marketValue
        p.accountValue = this.accountValue
        p.gain = this.gain
        p.gainPercent = this.gainPercent
        p.gainToday = this.gainToday
        p.gainTodayPercent = this.gainTodayPercent

        return p
    }

    // Keys here must match those read in fromDictionary, or a round trip through toJson and
    // fromJson loses that value.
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
        // Klaxon flags: no pretty printing and no canonical key order, so the output is compact.
        return dic.toJsonString(false,false)
    }

    companion object {
        fun fromPortfolio(portfolio: Portfolio): PortfolioSnapshot {
            val f = PortfolioSnapshot()

            f.name = portfolio.name
            f.marketValue = portfolio.marketValue
            f.accountValue = portfolio.accountValue
            f.gain = portfolio.gain
            f.gainPercent = portfolio.gainPercent
            f.gainToday = portfolio.gainToday
            f.gainTodayPercent = portfolio.gainTodayPercent

            return f
        }

        fun fromDictionary(dictionary: Map<String,Any>): PortfolioSnapshot {
            val f = PortfolioSnapshot()
            f.name = Util.dictionaryString(dictionary, "name")
            f.marketValue = Util.dictionaryDouble(dictionary, "marketValue")
            f.accountValue = Util.dictionaryDouble(dictionary, "accountValue")
            f.gain = Util.dictionaryDouble(dictionary, "gain")
            f.gainPercent = Util.dictionaryDouble(dictionary, "gainPercent")
            f.gainToday = Util.dictionaryDouble(dictionary, "gainToday")
            f.gainTodayPercent = Util.dictionaryDouble(dictionary, "gainTodayPercent")
            return f
        }

        fun fromJson(json: String): PortfolioSnapshot {
            val dic = Util.jsonDecode(json)
            return fromDictionary(dic)
        }
    }
}
