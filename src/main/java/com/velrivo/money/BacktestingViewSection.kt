/*
 * Keeps the backtesting screen's per-section display settings: which sections appear, in what
 * order, and which are hidden. The settings are saved in Setting as a JSON string that holds only
 * each section's identifier and hidden flag. Reading goes through userBacktestingViewSectionList.
 * It returns the defaults when nothing is stored, and otherwise has jsonToList lay the stored
 * order and flags over a fresh default list. Names, titles and section types are never stored, so
 * they always come from the defaults and the current Language strings.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject

class BacktestingViewSection
{
    var name: String = stringEmpty
    var title: String = stringEmpty
    // Key written to JSON as "identifier" and matched against the default sections' identifiers
    // when the stored list is read back.
    var identifer: String = stringEmpty
    var sectionType: SectionType = SectionType.Option
    var hidden: Boolean = false

    companion object
    {
        fun userBacktestingViewSectionList(): MutableList<BacktestingViewSection>
        {
            val json = Setting.instance.backtestingViewSections
            // An empty stored string means nothing has been saved yet, so the fixed default order
            // is used.
            if (json.count() == 0) { return defaultBacktestingViewSectionList() }

            return jsonToList(json)
        }

        fun saveUserBacktestingViewSectionList(backtestingViewSectionList: MutableList<BacktestingViewSection>)
        {
            Setting.instance.backtestingViewSections = listToJson(backtestingViewSectionList)
        }

        // Builds five sections in a fixed order, all visible. Each call makes new objects, so
        // changing hidden on one returned list does not affect another.
        fun defaultBacktestingViewSectionList(): MutableList<BacktestingViewSection>
        {
            val list: MutableList<BacktestingViewSection> = mutableListOf()

            run{
                val section = BacktestingViewSection()
                section.sectionType = SectionType.Option
                section.identifer = "Config"
                section.name = "${Language.stockBacktesting} ${Language.settingOptions}"
                section.title = section.name
                section.hidden = false
                list.add(section)
            }

            run{
                val section = BacktestingViewSection()
                section.sectionType = SectionType.Strategy
                section.identifer = "TestingIndicators"
                section.name = "${Language.stockBacktestingStrategy} ${Language.details}"
                section.title = section.name
                section.hidden = false
                list.add(section)
            }

            run{
                val section = BacktestingViewSection()
                section.sectionType = SectionType.ResultSummary
                section.identifer = "BacktestingResult"
                section.name = "${Language.stockBacktesting} ${Language.result}"
                section.title = section.name
                section.hidden = false
                list.add(section)
            }

            run{
                val section = BacktestingViewSection()
                section.sectionType = SectionType.ResultChart
                section.identifer = "StockChart"
                section.name = Language.stockBacktestingShowTransactionsOnChart
                section.title = section.name
                section.hidden = false
                list.add(section)
            }

            run{
                val section = BacktestingViewSection()
                section.sectionType = SectionType.ResultList
                section.identifer = "TestingTransaction"
                section.name = Language.stockBacktestingTradeTransactions
                section.title = section.name
                section.hidden = false
                list.add(section)
            }

            return list
        }

        // Writes one object per section, in list order, holding only identifier and hidden; the
        // list order itself is what records the user's ordering.
        fun listToJson(backtestingViewSectionList: List<BacktestingViewSection>): String
        {
            val list: MutableList<JsonObject> = mutableListOf()
            for (section in backtestingViewSectionList)
            {
                val json = JsonObject()
                json["identifier"] = section.identifer
                json["hidden"] = section.hidden
                list.add(json)
            }

            return Util.jsonEncode(list)
        }

        // The result follows the stored order first, then appends any default sections the JSON
        // does not mention. Example: stored [StockChart hidden, Config visible] gives StockChart
        // (hidden), Config, TestingIndicators, BacktestingResult, TestingTransaction, with the
        // last three visible.
        fun jsonToList(json: String): MutableList<BacktestingViewSection>
        {
            val list: MutableList<BacktestingViewSection> = mutableListOf()
            val defaultList: MutableList<BacktestingViewSection> = defaultBacktestingViewSectionList()

            val defaultMap: MutableMap<String, BacktestingViewSection> = mutableMapOf()
            for (x in defaultList) defaultMap[x.identifer] = x

            val userList = Util.jsonListDecode(json)
            for (dictionary in userList)
            {
                val identifier = Util.dictionaryString(dictionary, "identifier")
                val hidden = Util.dictionaryBoolean(dictionary, "hidden")

                // An identifier with no default section is dropped; its null lookup also makes the
                // remove below a no-op.
                val defaultSection = defaultMap[identifier]
                defaultSection?.let {
                    it.hidden = hidden
                    list.add(it)
                }
                // Removing matched sections leaves in defaultList only those the stored JSON did
                // not name.
                defaultList.remove(defaultSection)
            }

            if (defaultList.isNotEmpty())
            {
                list.addAll(defaultList)
            }

            return list
        }

        // The first section with the given type decides the answer; a type absent from the list
        // counts as not visible.
        fun isSectionVisible(sectionType: SectionType, backtestingViewSectionList: List<BacktestingViewSection>): Boolean
        {
            for (x in backtestingViewSectionList)
            {
                if (x.sectionType == sectionType)
                {
                    return !x.hidden
                }
            }

            return false
        }
    }
}
