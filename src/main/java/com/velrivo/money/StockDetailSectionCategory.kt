/*
 * Models a named, hideable group of stock-detail sections. Its companion builds, caches and
 * persists the category lists behind stock, future and crypto detail screens. Defaults are
 * hard-coded in the three default*List builders. The user's arrangement is saved as JSON in
 * Setting.instance.stockDetailSectionCategoryList and decoded through fromDictionary, which gets
 * title and categoryType back from the identifier-keyed template map, because toDictionary saves
 * only identifier, hidden and sections. The shared* caches are filled in declaration order because
 * later builders read earlier ones, and saving a new arrangement stores the setting first, then
 * rebuilds every cache through reloadSharedData.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * One tab or group on a detail screen: its kind, display title, stable identifier, visibility flag
 * and the ordered sections shown under it.
 */
class StockDetailSectionCategory {

    /**
     * Defaults to Main. The nav builders drop Main categories, so any category left at this
     * default, including one decoded from an unknown identifier, never shows up as a tab.
     */
    var categoryType = StockDetailSectionCategoryType.Main
    var title = stringEmpty
    /**
     * Key into sharedStockDetailSectionCategory and the only field that links a saved JSON entry
     * back to its template title and type.
     */
    var identifier = stringEmpty
    /**
     * Persisted with the category. The nav builders also force it to true when a category has no
     * sections, and the visible-list builders filter on it.
     */
    var hidden = false
    /**
     * The class owns this list, but the section objects in it may also sit in other lists, because
     * the main-list builders copy the list and not its elements.
     */
    var sectionList = mutableListOf<StockDetailSection>()

    /**
     * Copies the four scalar fields but leaves the clone with its own fresh, empty sectionList, so
     * the caller must assign sections afterwards, as fromDictionary does.
     */
    fun shallowClone(): StockDetailSectionCategory {
        val dc = StockDetailSectionCategory()
        dc.title = this.title
        dc.identifier = this.identifier
        dc.categoryType = this.categoryType
        dc.hidden = this.hidden

        return dc
    }

    /**
     * Writes only identifier, hidden and sections. Title and categoryType are not saved, so
     * decoding needs the template map to restore them.
     */
    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["identifier"] = this.identifier
        dictionary["hidden"] = this.hidden
        dictionary["sectionList"] = StockDetailSection.toDictionaryList(this.sectionList)
        return dictionary
    }

    companion object {

        /**
         * Template categories keyed by identifier. It must be declared first, because jsonToList,
         * reached from the user-list builders below, reads it through fromDictionary while the
         * companion is initialising.
         */
        var sharedStockDetailSectionCategory: Map<String, StockDetailSectionCategory> = buildStockDetailSectionCategory()
        /**
         * User categories other than Main that are not hidden: the stock tabs that actually
         * appear.
         */
        var sharedUserVisibleNavStockDetailSectionCategoryList: MutableList<StockDetailSectionCategory> = userVisibleNavStockDetailSectionCategoryList()
        /**
         * Future tabs taken from the future defaults only, with empty ones marked hidden but still
         * in the list.
         */
        var sharedFutureNavStockDetailSectionCategoryList: MutableList<StockDetailSectionCategory> = navFutureDetailSectionCategoryList()

        /**
         * Must come before sharedMainStockDetailSectionList, whose builder reads element 0 of this
         * list.
         */
        var sharedUserStockDetailSectionCategoryList: MutableList<StockDetailSectionCategory> = userStockDetailSectionCategoryList()
        /**
         * Crypto tabs other than Main, with hidden (empty) categories already removed.
         */
        var sharedCyrptoReadOnlyDetailSectionCategoryList: MutableList<StockDetailSectionCategory> = buildCyrptoReadOnlyDetailSectionCategoryList()

        var sharedCyrptoReadOnlyMainDetailSectionList: MutableList<StockDetailSectionCategory> = buildCyrptoReadOnlyMainDetailSectionList()

        /**
         * Built from the cached user list above, not from a fresh read of the setting, so it
         * depends on that field already holding a value.
         */
        var sharedMainStockDetailSectionList: MutableList<StockDetailSection> = mainStockDetailSectionList()
        var sharedMainFutureDetailSectionList: MutableList<StockDetailSection> = mainFutureDetailSectionList()

        /**
         * Rebuilds every cache in the same order as the declarations. The template map comes first
         * because the user lists decode against it, and the main stock list comes after the user
         * list because it reads it.
         */
        fun reloadSharedData() {
            sharedStockDetailSectionCategory = buildStockDetailSectionCategory()
            sharedUserVisibleNavStockDetailSectionCategoryList = userVisibleNavStockDetailSectionCategoryList()
            sharedFutureNavStockDetailSectionCategoryList = navFutureDetailSectionCategoryList()
            sharedUserStockDetailSectionCategoryList = userStockDetailSectionCategoryList()
            sharedCyrptoReadOnlyDetailSectionCategoryList = buildCyrptoReadOnlyDetailSectionCategoryList()
            sharedCyrptoReadOnlyMainDetailSectionList = buildCyrptoReadOnlyMainDetailSectionList()
            sharedMainStockDetailSectionList = mainStockDetailSectionList()
            sharedMainFutureDetailSectionList = mainFutureDetailSectionList()
        }

        /**
         * Builds the full section sequence for one stock tab: the user's Main sections, a TabNav
         * row, then the tab's own sections and a Footer. For example, 10 main sections and a
         * 4-section tab give 10 + 1 + 4 + 1 = 16 entries.
         */
        fun stockDetailSectionListWithMainStockDetailSectionList(stockDetailSectionCategory: StockDetailSectionCategory): MutableList<StockDetailSection> {
            val stockDetailSectionList = mainStockDetailSectionList()
            val sList = stockDetailSectionCategory.sectionList
            // Adds the category's own section objects, not copies, so changing an entry in the
            // result also changes that category.
            stockDetailSectionList.addAll(sList)
            // Footer is appended last, so it always follows the tab's sections.
            appendStockDetailSection(StockDetailSectionType.Footer, stockDetailSectionList)

            return stockDetailSectionList
        }

        /**
         * Same layout as the stock version, but the head comes from the future defaults: future
         * Main sections, TabNav, the tab's sections, then Footer.
         */
        fun futureDetailSectionListWithMainStockDetailSectionList(stockDetailSectionCategory: StockDetailSectionCategory): MutableList<StockDetailSection> {
            val stockDetailSectionList = mainFutureDetailSectionList()
            val sList = stockDetailSectionCategory.sectionList
            stockDetailSectionList.addAll(sList)
            appendStockDetailSection(StockDetailSectionType.Footer, stockDetailSectionList)

            return stockDetailSectionList
        }

        /**
         * Appends a marker section that has only its type set. This is how TabNav and Footer rows
         * are added after the real content.
         */
        fun appendStockDetailSection(sectionType: StockDetailSectionType, toList: MutableList<StockDetailSection>) {
            val section = StockDetailSection()
            section.sectionType = sectionType
            toList.add(section)
        }

        /**
         * Relies on userNavStockDetailSectionCategoryList having already set hidden on empty
         * categories, so this filter also drops categories with no sections.
         */
        fun userVisibleNavStockDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {
            val ulist = mutableListOf<StockDetailSectionCategory>()
            val mlist = userNavStockDetailSectionCategoryList()

            mlist.forEach {
                if (!it.hidden) {
                    ulist.add(it)
                }
            }

            return ulist
        }


        /**
         * Returns the user's non-Main categories with display fixes applied. Hidden ones are kept
         * here so a settings screen can still list them.
         */
        fun userNavStockDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {
            val detailSectionCategoryTitleListJson = Setting.instance.stockDetailSectionCategoryList
            // An empty stored string means nothing was saved yet, so the defaults are used. Any
            // other value is decoded as a saved arrangement.
            val detailSectionCategoryList: MutableList<StockDetailSectionCategory> = if (detailSectionCategoryTitleListJson.isEmpty()) {
                defaultDetailSectionCategoryList()
            } else {
                jsonToList(detailSectionCategoryTitleListJson)
            }

            val navList = mutableListOf<StockDetailSectionCategory>()

            // Removes every category whose type is Main, including decoded entries whose
            // identifier had no template and so kept the default type.
            detailSectionCategoryList.forEach {
                if (it.categoryType != StockDetailSectionCategoryType.Main) {
                    navList.add(it)
                }
            }

            // An empty category is forced hidden. A category with exactly one section hides that
            // section's title, since the tab title already names it. Two or more sections are left
            // unchanged.
            navList.forEach { category ->
                if (category.sectionList.isEmpty()) {
                    category.hidden = true
                } else if (category.sectionList.size == 1) {
                    category.sectionList.first().hideTitle = true
                }

            }

            return navList
        }

        /**
         * Runs the same filter and display fixes as the stock nav list, but always on the future
         * defaults, so the saved setting has no effect here.
         */
        fun navFutureDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {
            val detailSectionCategoryList: MutableList<StockDetailSectionCategory> = defaultFutureDetailSectionCategoryList()
            val navList = mutableListOf<StockDetailSectionCategory>()

            detailSectionCategoryList.forEach {
                if (it.categoryType != StockDetailSectionCategoryType.Main) {
                    navList.add(it)
                }
            }

            navList.forEach { category ->
                if (category.sectionList.isEmpty()) {
                    category.hidden = true
                } else if (category.sectionList.size == 1) {
                    category.sectionList.first().hideTitle = true
                }

            }

            return navList
        }

        /**
         * The complete user arrangement, Main included. Main is expected at index 0, because
         * mainStockDetailSectionList reads element 0.
         */
        fun userStockDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {
            val detailSectionCategoryTitleListJson = Setting.instance.stockDetailSectionCategoryList
            val detailSectionCategoryList: MutableList<StockDetailSectionCategory> = if (detailSectionCategoryTitleListJson.isEmpty()) {
                defaultDetailSectionCategoryList()
            } else {
                jsonToList(detailSectionCategoryTitleListJson)
            }

            // Marks every SitePromo and Trade section with hideSetting, whichever category it ends
            // up in.
            detailSectionCategoryList.forEach { category ->
                category.sectionList.forEach { section ->
                    if (section.sectionType == StockDetailSectionType.SitePromo || section.sectionType == StockDetailSectionType.Trade) {
                        section.hideSetting = true
                    }
                }
            }

            return detailSectionCategoryList
        }

        /**
         * Crypto tab list: drop Main, hide empty categories, hide the title of single-section
         * categories, then keep only those still visible.
         */
        fun buildCyrptoReadOnlyDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {

            val dshowCategoryList = mutableListOf<StockDetailSectionCategory>()
            val navList = mutableListOf<StockDetailSectionCategory>()
            val detailList = defaultCryptoDetailSectionCategoryList()

            detailList.forEach {
                if (it.categoryType != StockDetailSectionCategoryType.Main) {
                    navList.add(it)
                }
            }

            navList.forEach { category ->
                if (category.sectionList.isEmpty()) {
                    category.hidden = true
                } else if (category.sectionList.size == 1) {
                    category.sectionList.first().hideTitle = true
                }

            }

            // Only categories that survived the hide pass above are returned, so callers never
            // receive hidden crypto tabs.
            navList.forEach {
                if (!it.hidden) {
                    dshowCategoryList.add(it)
                }
            }

            return dshowCategoryList
        }

        /**
         * Returns the complete crypto default list, Main included, with each category's sections
         * as built by the defaults.
         */
        fun buildCyrptoReadOnlyMainDetailSectionList(): MutableList<StockDetailSectionCategory> {

            val dallList = defaultCryptoDetailSectionCategoryList()

            if (dallList.isNotEmpty()) {
                val firstCategory = dallList[0]
                val mainSectionList = firstCategory.sectionList.toMutableList()
                appendStockDetailSection(StockDetailSectionType.TabNav, mainSectionList)
            }


            return dallList
        }

        /**
         * Serialises the list, stores it as the new setting, then rebuilds all caches from that
         * setting.
         */
        fun saveUserStockDetailSectionCategoryList(stockDetailSectionCategoryList: List<StockDetailSectionCategory>) {
            val stockDetailSectionCategoryListJson = this.listToJson(stockDetailSectionCategoryList)
            Setting.instance.stockDetailSectionCategoryList = stockDetailSectionCategoryListJson
            // Must run after the setting is written, because the user-list builders read
            // Setting.instance while rebuilding.
            this.reloadSharedData()
        }

        /**
         * Main stock sections followed by a TabNav row. It requires the cached user list to be
         * non-empty, because an empty list makes the [0] access throw IndexOutOfBoundsException.
         */
        fun mainStockDetailSectionList(): MutableList<StockDetailSection> {
            val firstCategory = sharedUserStockDetailSectionCategoryList[0]
            // toMutableList makes a new list, so appending TabNav does not grow the category's own
            // sectionList. The section objects themselves are shared.
            val mainSectionList = firstCategory.sectionList.toMutableList()
            appendStockDetailSection(StockDetailSectionType.TabNav, mainSectionList)

            return mainSectionList
        }

        /**
         * Builds a fresh future default list on each call and takes its first category, which is
         * Main, as the head of the section list.
         */
        fun mainFutureDetailSectionList(): MutableList<StockDetailSection> {
            val dFutureCategoryList = defaultFutureDetailSectionCategoryList()
            val firstCategory = dFutureCategoryList[0]
            val mainSectionList = firstCategory.sectionList.toMutableList()
            appendStockDetailSection(StockDetailSectionType.TabNav, mainSectionList)

            return mainSectionList
        }


        /**
         * The stock defaults are the ones used for both the template map and the fallback when
         * nothing is saved.
         */
        fun defaultDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {

            return defaultStockDetailSectionCategoryList()
        }


        /**
         * Ten categories with Main first. That order matters, because the main-list builders read
         * index 0 and the nav builders drop Main.
         */
        fun defaultStockDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {

            val dlist = mutableListOf<StockDetailSectionCategory>()

            // Each run block keeps its own dc, so the ten blocks can reuse the same local names.
            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Main
                dc.title = Language.stockSectionCategoryMain
                // Identifiers are stored in the user's saved JSON and used as template map keys,
                // so changing one stops saved entries from matching their template.
                dc.identifier = "Main"
                dc.hidden = false

                // Section identifiers, passed as-is to
                // StockDetailSection.stockDetailSectionListByIdentifierList.
                val pNameList = arrayListOf(
                    "StockSummary",
                    "StockStatistics",
                    "StockTrade",
                    "StockSitePromo",
                    "PortfolioPosition",
                    "VirtualTradingPosition",
                    "StockQuickView",
                    "StockSentiment",
                    "StockPerformance",
                    "TechnicalAnalysis"
                )

                // The result replaces the empty list the constructor created.
                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Overview
                dc.title = Language.stockSectionCategoryOverview
                dc.identifier = "Overview"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "StockCharts",
                    "StockComparison",
                    "StockChartPatterns",
                    "StockPeer"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Summary
                dc.title = Language.stockSectionCategorySummary
                dc.identifier = "Summary"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "EarningsAnnouncements",
                    "AnalystRecommendation",
                    "UpgradeDowngradeHistory",
                    "StockDividend",
                    "StockSplit",
                    "BusinessSummary",
                    "InstitutionOwnership",
                    "FundOwnership",
                    "InsiderHolders",
                    "InsiderTransactions",
                    "SecFilings"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.News
                dc.title = Language.stockSectionCategoryNews
                dc.identifier = "News"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "RelatedNews"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Discussion
                dc.title = Language.stockSectionCategoryDiscussion
                dc.identifier = "Discussion"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "Discussion"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Alert
                dc.title = Language.stockSectionCategoryAlert
                dc.identifier = "Alerts"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "Alerts"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Financials
                dc.title = Language.stockSectionCategoryFinancials
                dc.identifier = "Financials"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "Financials"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Insider
                dc.title = Language.stockSectionCategoryInsider
                dc.identifier = "Insider"
                dc.hidden = false

                // InsiderHolders is also listed under Summary, so the same section identifier can
                // appear in two default categories.
                val pNameList = arrayListOf(
                    "InsiderTrading",
                    "InsiderHolders"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.StockOption
                dc.title = Language.stockSectionCategoryOption
                dc.identifier = "Options"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "WatchedStockOptions"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Note
                dc.title = Language.stockSectionCategoryNote
                dc.identifier = "Notes"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "MyNotes"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            return dlist
        }

        /**
         * Five categories for futures, with Main first and a shorter Main section list than the
         * stock defaults.
         */
        fun defaultFutureDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {

            val dlist = mutableListOf<StockDetailSectionCategory>()
            run {

                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Main
                dc.title = Language.stockSectionCategoryMain
                dc.identifier = "Main"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "StockSummary",
                    "StockStatistics",
                    "StockSentiment",
                    "StockPerformance",
                    "TechnicalAnalysis"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Overview
                dc.title = Language.stockSectionCategoryOverview
                dc.identifier = "Overview"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "StockCharts",
                    "StockChartPatterns"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.News
                dc.title = Language.stockSectionCategoryNews
                dc.identifier = "News"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "RelatedNews"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Alert
                dc.title = Language.stockSectionCategoryAlert
                dc.identifier = "Alerts"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "Alerts"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Note
                dc.title = Language.stockSectionCategoryNote
                dc.identifier = "Notes"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "MyNotes"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            return dlist
        }

        /**
         * Seven categories for crypto, with Main first. Summary uses SymbolLinks and
         * BusinessSummary in place of the stock filings and ownership sections.
         */
        fun defaultCryptoDetailSectionCategoryList(): MutableList<StockDetailSectionCategory> {

            val dlist = mutableListOf<StockDetailSectionCategory>()
            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Main
                dc.title = Language.stockSectionCategoryMain
                dc.identifier = "Main"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "StockSummary",
                    "StockStatistics",
                    "PortfolioPosition",
                    "StockSentiment",
                    "StockPerformance",
                    "TechnicalAnalysis"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Overview
                dc.title = Language.stockSectionCategoryOverview
                dc.identifier = "Overview"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "StockCharts",
                    "StockChartPatterns"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Summary
                dc.title = Language.stockSectionCategorySummary
                dc.identifier = "Summary"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "SymbolLinks",
                    "BusinessSummary"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.News
                dc.title = Language.stockSectionCategoryNews
                dc.identifier = "News"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "RelatedNews"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Discussion
                dc.title = Language.stockSectionCategoryDiscussion
                dc.identifier = "Discussion"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "Discussion"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Alert
                dc.title = Language.stockSectionCategoryAlert
                dc.identifier = "Alerts"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "Alerts"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            run {
                val dc = StockDetailSectionCategory()
                dc.categoryType = StockDetailSectionCategoryType.Note
                dc.title = Language.stockSectionCategoryNote
                dc.identifier = "Notes"
                dc.hidden = false

                val pNameList = arrayListOf(
                    "MyNotes"
                )

                dc.sectionList = StockDetailSection.stockDetailSectionListByIdentifierList(pNameList)

                dlist.add(dc)
            }

            return dlist
        }


        /**
         * Encodes through toDictionaryList, so the output keeps list order and holds only
         * identifier, hidden and sections per category.
         */
        fun listToJson(stockDetailSectionCategoryList: List<StockDetailSectionCategory>): String {
            val dictionaryList = this.toDictionaryList(stockDetailSectionCategoryList)
            return Util.jsonEncode(dictionaryList)
        }

        /**
         * Inverse of listToJson. Each entry goes through fromDictionary, so title and type come
         * from the template map.
         */
        fun jsonToList(json: String): MutableList<StockDetailSectionCategory> {
            val dictionaryList = Util.jsonListDecode(json)
            return this.fromDictionaryList(dictionaryList)
        }


        /**
         * Maps identifier to template category. If two categories shared an identifier, the later
         * one would overwrite the earlier, so identifiers in the defaults must stay distinct.
         */
        fun buildStockDetailSectionCategory(): Map<String, StockDetailSectionCategory> {
            val stockDetailSectionCategoryDictionary = mutableMapOf<String, StockDetailSectionCategory>()
            val list = defaultDetailSectionCategoryList()
            list.forEach {
                stockDetailSectionCategoryDictionary[it.identifier] = it
            }

            return stockDetailSectionCategoryDictionary
        }

        /**
         * Rebuilds one category from saved data: type and title from the template if the
         * identifier is known, and hidden and sections from the dictionary either way.
         */
        fun fromDictionary(dictionary: Map<String, Any>): StockDetailSectionCategory {
            val identifier = Util.dictionaryString(dictionary, "identifier")

            // Looks the saved identifier up in the cached template map, so this depends on
            // sharedStockDetailSectionCategory already being built.
            var dc = sharedStockDetailSectionCategory[identifier]
            if (dc != null) {
                // The template is cloned before being changed, so setting hidden and sections here
                // never alters the shared map entry.
                dc = dc.shallowClone()
                dc.hidden = Util.dictionaryBoolean(dictionary, "hidden")
                dc.sectionList = StockDetailSection.fromDictionaryList(Util.dictionaryDictionaryList(dictionary, "sectionList"))
            } else {
                // An unknown identifier yields a bare category. Only hidden and sections are
                // filled, and every other field keeps its class default, so categoryType stays
                // Main.
                dc = StockDetailSectionCategory()

                dc.hidden = Util.dictionaryBoolean(dictionary, "hidden")
                dc.sectionList = StockDetailSection.fromDictionaryList(Util.dictionaryDictionaryList(dictionary, "sectionList"))
            }

            return dc
        }

        /**
         * Converts each category in order into a JSON object for encoding.
         */
        fun toDictionaryList(stockDetailSectionCategoryList: List<StockDetailSectionCategory>): JsonArray<JsonObject> {
            val dlist = JsonArray<JsonObject>()
            for (dc in stockDetailSectionCategoryList) {
                dlist.add(dc.toDictionary())
            }

            return dlist
        }

        /**
         * Decodes each entry in order, keeping one category per dictionary. No entries are dropped
         * or merged.
         */
        fun fromDictionaryList(stockDetailSectionCategoryItemList: List<Map<String, Any>>): MutableList<StockDetailSectionCategory> {

            val dlist = mutableListOf<StockDetailSectionCategory>()
            for (dictionary in stockDetailSectionCategoryItemList) {
                val detailSectionCategory = StockDetailSectionCategory.fromDictionary(dictionary)
                dlist.add(detailSectionCategory)
            }

            return dlist
        }
    }
}
