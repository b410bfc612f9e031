/*
 * Defines the catalogue of sections a stock detail screen can show, and stores each user's order
 * and visibility of them. defaultStockDetailSectionList builds the full ordered catalogue, and
 * sharedStockDetailSection indexes one copy of it by identifier when the companion is first used.
 * Saving encodes each section as only its identifier and hidden flag into
 * Setting.instance.stockViewSections. Loading decodes that JSON, clones the shared catalogue entry
 * for each identifier and reapplies the saved hidden flag. Callers then query a list with
 * isSectionVisible, or fetch fixed subsets by identifier.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * Mutable description of one section. Instances taken straight from the catalogue are shared by
 * all callers, while those made by fromDictionary are separate copies.
 */
class StockDetailSection {
    /**
     * Heading text. Most default entries that set hideTitle leave it empty, and many entries copy
     * it into name.
     */
    var title = stringEmpty
    var name = stringEmpty
    /**
     * Stable key. It is the only field besides hidden that is saved, and it is the key of
     * sharedStockDetailSection. Changing an identifier string in the defaults therefore leaves
     * saved entries with the old string unmatched on load.
     */
    var identifier = stringEmpty
    var sectionType = StockDetailSectionType.Summary
    /**
     * The one per-user setting. toDictionary saves it, fromDictionary reapplies it, and
     * isSectionVisible reports its negation.
     */
    var hidden = false
    var hideTitle = false
    /**
     * No default entry sets it, and toDictionary does not write it.
     */
    var hideSetting = false
    var singleton = false

    /**
     * Copies title, identifier, name, type and the hidden, hideTitle and singleton flags onto a
     * new instance. fromDictionary can then change hidden without touching the shared catalogue
     * entry; the copied values are strings, an enum and booleans.
     */
    fun shallowClone(): StockDetailSection {
        val item = StockDetailSection()
        item.title = title
        item.identifier = identifier
        item.name = name
        item.sectionType = sectionType
        item.hidden = hidden
        item.hideTitle = hideTitle
        item.singleton = singleton
        return item
    }

    /**
     * Writes only two keys, for example {"identifier":"MyNotes","hidden":true}. Every other field
     * is restored from the catalogue on load, so a saved list picks up the current catalogue names
     * and flags.
     */
    fun toDictionary(): JsonObject {
        val dict = JsonObject()
        dict["identifier"] = identifier
        dict["hidden"] = hidden
        return dict
    }

    companion object {
        /**
         * Built once, on first use of the companion, with name and title read from Language at
         * that moment. stockDetailSectionListByIdentifierList hands out these same instances, so
         * changing them changes what fromDictionary later clones.
         */
        val sharedStockDetailSection: Map<String, StockDetailSection> = buildStockDetailSection()

        /**
         * Returns fresh instances on each call, in the default display order. All 34 identifiers
         * are distinct, which buildStockDetailSection needs because a repeated identifier would
         * replace the earlier map entry. Footer and EarningChart have no entry here.
         */
        fun defaultStockDetailSectionList(): List<StockDetailSection> {
            val list = mutableListOf<StockDetailSection>()
            var item: StockDetailSection

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Summary
            // Summary, Statistics, Performance, SitePromo, Trade, TabNav and Charts set only a
            // name with hideTitle true, so their title stays empty.
            item.name = Language.stockSectionStockSummary
            item.identifier = "StockSummary"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Statistics
            item.name = Language.stockSectionStockStatistics
            item.identifier = "StockStatistics"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Performance
            item.name = Language.portfolioPerformance
            item.identifier = "StockPerformance"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.SitePromo
            // A fixed English name rather than a Language string.
            item.name = "Web App Link"
            item.identifier = "StockSitePromo"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Trade
            item.name = Language.stockSectionStockTrade
            item.identifier = "StockTrade"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.PortfolioPosition
            item.title = Language.portfolioPosition
            // name is assigned from title after title is set, so both hold the same Language text.
            item.name = item.title
            item.identifier = "PortfolioPosition"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.VirtualTradingPosition
            // A fixed English title, unlike the Language texts of the entries around it.
            item.title = "Virtual Trading Position"
            item.name = item.title
            item.identifier = "VirtualTradingPosition"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)


            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockSentiment
            item.title = Language.stockSectionStockSentiment
            item.name = Language.stockSectionStockSentiment
            item.identifier = "StockSentiment"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.TechnicalAnalysis
            // This entry has separate Language strings for title and name, so the heading and the
            // name can differ.
            item.title = Language.stockSectionTechnicalAnalysisTitle
            item.name = Language.stockSectionTechnicalAnalysis
            item.identifier = "TechnicalAnalysis"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.TabNav
            item.name = Language.navigation
            item.identifier = "TabNav"
            // The only default entry that starts hidden, so isSectionVisible(TabNav, defaults) is
            // false until a saved list says otherwise.
            item.hidden = true
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Charts
            item.name = Language.stockSectionStockCharts
            item.identifier = "StockCharts"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.ChartEvents
            item.title = Language.stockSectionStockChartPatternsTitle
            item.name = Language.stockSectionStockChartPatterns
            item.identifier = "StockChartPatterns"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockComparison
            item.title = Language.stockComparison
            item.name = Language.stockComparison
            item.identifier = "StockComparison"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockPeers
            item.title = Language.stockPeer
            item.name = Language.stockPeer
            item.identifier = "StockPeer"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockQuickView
            item.title = Language.stockQuickComparison
            item.name = Language.stockQuickComparison
            item.identifier = "StockQuickView"
            item.hidden = false
            item.hideTitle = true
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockFinancials
            item.title = Language.stockFinancials
            item.name = item.title
            item.identifier = "Financials"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Discussion
            item.title = Language.stockSectionDiscussion
            item.name = item.title
            item.identifier = "Discussion"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.News
            item.title = Language.stockSectionRelatedNews
            item.name = item.title
            item.identifier = "RelatedNews"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.EarningEvents
            item.title = Language.stockSectionEarningsAnnouncements
            item.name = item.title
            item.identifier = "EarningsAnnouncements"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.AnalystRecommendation
            item.title = Language.stockSectionAnalystRecommendation
            item.name = item.title
            item.identifier = "AnalystRecommendation"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.UpgradeDowngradeHistory
            item.title = Language.stockSectionUpgradeDowngradeHistory
            item.name = item.title
            item.identifier = "UpgradeDowngradeHistory"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.InstitutionOwnership
            item.title = Language.stockSectionInstitutionOwnership
            item.name = item.title
            item.identifier = "InstitutionOwnership"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.FundOwnership
            item.title = Language.stockSectionFundOwnership
            item.name = item.title
            item.identifier = "FundOwnership"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.InsiderHolders
            item.title = Language.stockSectionInsiderHolders
            item.name = item.title
            item.identifier = "InsiderHolders"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.InsiderTransactions
            item.title = Language.stockSectionInsiderTransactions
            item.name = item.title
            item.identifier = "InsiderTransactions"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.InsiderTrading
            item.title = Language.stockSectionCategoryInsider
            item.name = item.title
            item.identifier = "InsiderTrading"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.SecFilings
            item.title = Language.stockSectionSecFilings
            item.name = item.title
            item.identifier = "SecFilings"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Dividends
            item.title = Language.stockSectionStockDividend
            item.name = item.title
            item.identifier = "StockDividend"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Splits
            item.title = Language.stockSectionStockSplit
            item.name = item.title
            item.identifier = "StockSplit"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.SymbolLinks
            item.title = Language.stockSectionLinks
            item.name = item.title
            item.identifier = "SymbolLinks"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.BusinessSummary
            item.title = Language.stockSectionBusinessSummary
            item.name = item.title
            item.identifier = "BusinessSummary"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockAlerts
            item.title = Language.stockSectionStockAlerts
            item.name = item.title
            item.identifier = "Alerts"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.StockOptions
            item.title = Language.stockSectionWatchedStockOptions
            item.name = item.title
            item.identifier = "WatchedStockOptions"
            item.hidden = false
            item.hideTitle = false
            item.singleton = false
            list.add(item)

            item = StockDetailSection()
            item.sectionType = StockDetailSectionType.Notes
            item.title = Language.stockSectionMyNotes
            item.name = item.title
            item.identifier = "MyNotes"
            item.hidden = false
            item.hideTitle = false
            item.singleton = true
            list.add(item)

            return list
        }

        /**
         * Maps each identifier to its section; if an identifier repeated, the later entry would
         * win.
         */
        fun buildStockDetailSection(): Map<String, StockDetailSection> {
            val dictionary = mutableMapOf<String, StockDetailSection>()
            defaultStockDetailSectionList().forEach { section ->
                dictionary[section.identifier] = section
            }
            return dictionary
        }

        /**
         * An empty setting means nothing has been saved, so a fresh default list is returned.
         * Otherwise the saved order is used as it stands, and a catalogue section missing from the
         * saved JSON does not appear.
         */
        fun userStockDetailSectionList(): List<StockDetailSection> {
            val json = Setting.instance.stockViewSections
            return if (json.isEmpty()) {
                defaultStockDetailSectionList()
            } else {
                jsonToList(json)
            }
        }

        /**
         * Picks five catalogue entries in this fixed order. The results are the shared instances,
         * not copies.
         */
        fun stockOptionViewSectionList(): List<StockDetailSection> {
            return stockDetailSectionListByIdentifierList(
                arrayListOf("StockSummary", "StockStatistics", "RelatedNews", "EarningsAnnouncements", "MyNotes")
            )
        }

        /**
         * Replaces the whole stored value. The order of the input list becomes the order that
         * userStockDetailSectionList returns.
         */
        fun saveUserStockDetailSectionList(stockDetailSectionList: List<StockDetailSection>) {
            val json = listToJson(stockDetailSectionList)
            Setting.instance.stockViewSections = json
        }

        /**
         * Looks up each identifier in the catalogue and skips unknown ones without error. For
         * example, ["MyNotes","Nope","StockSummary"] gives two sections, notes first. A duplicated
         * identifier yields the same instance twice.
         */
        fun stockDetailSectionListByIdentifierList(identifierList: List<String>): MutableList<StockDetailSection> {
            val result = mutableListOf<StockDetailSection>()
            identifierList.forEach { identifier ->
                sharedStockDetailSection[identifier]?.let {
                    result.add(it)
                }
            }
            return result
        }

        /**
         * Answers from the first section of the given type and ignores any later one. If no
         * section has that type, it counts as not visible. With the default list, News gives true,
         * while TabNav and Footer give false.
         */
        fun isSectionVisible(sectionType: StockDetailSectionType, stockDetailSectionList: List<StockDetailSection>): Boolean {
            stockDetailSectionList.forEach { item ->
                if (item.sectionType == sectionType) {
                    return !item.hidden
                }
            }
            return false
        }


        fun listToJson(stockDetailSectionList: List<StockDetailSection>): String {
            // Each section becomes its two-key object before encoding, so the stored string is a
            // JSON array of those objects.
            val list = toDictionaryList(stockDetailSectionList)
            return Util.jsonEncode(list)
        }

        fun jsonToList(json: String): List<StockDetailSection> {
            // The decoded list of maps is rebuilt section by section, in stored order.
            val list = Util.jsonListDecode(json)
            return fromDictionaryList(list)
        }

        /**
         * A missing, unknown or non-string identifier finds no catalogue entry. The result is then
         * a blank section, with an empty identifier and Summary type, that still receives the
         * saved hidden flag.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): StockDetailSection {
            var section = sharedStockDetailSection[dictionary["identifier"]]
            if (section == null) {
                section = StockDetailSection()
            }

            // Cloned so that applying the saved hidden flag leaves the shared catalogue entry
            // unchanged.
            val result = section.shallowClone()
            result.hidden = Util.dictionaryBoolean(dictionary, "hidden")
            return result
        }

        fun toDictionaryList(stockDetailSectionList: List<StockDetailSection>): JsonArray<JsonObject> {
            val result = JsonArray<JsonObject>()
            stockDetailSectionList.forEach { item ->
                result.add(item.toDictionary())
            }
            return result
        }

        /**
         * Keeps the input order and length, since fromDictionary returns a section for every map.
         */
        fun fromDictionaryList(stockDetailSectionItemList: List<Map<String, Any?>>): MutableList<StockDetailSection> {
            return stockDetailSectionItemList.mapNotNull {
                fromDictionary(it)
            }.toMutableList()
        }
    }

}
