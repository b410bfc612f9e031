/*
 * Keeps the catalogue of home-screen widgets and the user's ordered list of them, each switched on
 * or off, stored as a JSON array in Setting.instance.homeWidgetList. At load, the companion builds
 * a chain of shared values: the catalogue dictionary, the default list, the editable instanceAll,
 * the user list, an identifier dictionary and the enabled subset. Each is built from the ones
 * before it. Edits go through save, delete, deleteAtIndex and move on instanceAll, which write the
 * JSON back and then rebuild the shared values. Only identifier and enabled are stored; name and
 * type are looked up in the catalogue when the JSON is read.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class HomeWidget() {

    /**
     * Key that ties a stored entry to its catalogue entry; save and delete match on it when the
     * object itself is not in instanceAll.
     */
    var identifier: String = stringEmpty
    /**
     * Name and type are not written to JSON; fromDictionary fills them from the catalogue, so an
     * unknown identifier keeps these defaults.
     */
    var name: String = stringEmpty
    var type: HomeWidgetType = HomeWidgetType.TimelineChart
    var enabled: Boolean = true

    companion object {

        // Declaration order matters: each shared value is built from the ones above it.
        var sharedAllHomeWidgetDictionary: Map<String, HomeWidget> = buildSharedAllHomeWidgetDictionary()

        var defaultHomeWidgetList: List<HomeWidget> = buildDefaultHomeWidgetList()

        var instanceAll: MutableList<HomeWidget> = loadAll()

        /**
         * Decoded separately from instanceAll, so the two lists hold different objects for the
         * same identifiers. With nothing stored, loadAll makes copies of the defaults, while this
         * field gets defaultHomeWidgetList itself.
         */
        var sharedUserHomeWidgetList: List<HomeWidget> = userHomeWidgetList()

        /**
         * Built from instanceAll, not from sharedUserHomeWidgetList; a later duplicate identifier
         * overwrites an earlier one.
         */
        var sharedHomeWidgetDictionary: Map<String, HomeWidget> = toHomeWidgetDictionary()

        var sharedEnabledHomeWidgetList: List<HomeWidget> = enabledHomeWidgetList()

        /**
         * Returns the catalogue defaults when nothing is stored; otherwise it decodes the stored
         * JSON into new objects on each call.
         */
        fun userHomeWidgetList(): List<HomeWidget> {
            val json = Setting.instance.homeWidgetList
            return if (json.isEmpty()) {
                defaultHomeWidgetList
            } else {
                jsonToList(json)
            }
        }

        /**
         * Reads sharedUserHomeWidgetList as it is at call time and keeps its order, so that field
         * must be refreshed first, as resetSharedDictionary does.
         */
        fun enabledHomeWidgetList(): List<HomeWidget> {
            val list = arrayListOf<HomeWidget>()
            for (item in sharedUserHomeWidgetList) {
                if (item.enabled) {
                    list.add(item)
                }
            }
            return list
        }

        /**
         * The setting is written first because instanceReset and resetSharedDictionary both read
         * it back; skipping instanceReset would leave instanceAll out of step with what is stored.
         */
        fun saveUserHomeWidgetList(homeWidgetList: List<HomeWidget>) {
            Setting.instance.homeWidgetList = listToJson(homeWidgetList)
            instanceReset()
            resetSharedDictionary()
        }

        /**
         * Six of the catalogue's eleven identifiers; any that does not match an identifier in
         * allHomeWidgetList is silently dropped by buildDefaultHomeWidgetList.
         */
        fun defaultHomeWidgetIdentifierList(): List<String> {
            return arrayListOf(
                "cashflowChart",
                "timelineChart",
                "balanceChart",
                "dateSumChart",
                "budgetChart",
                "recentRecord"
            )
        }

        /**
         * Builds fresh, enabled objects on each call, in catalogue order. Identifiers must stay
         * unique, since buildSharedAllHomeWidgetDictionary keys by identifier and a repeat would
         * replace the earlier entry.
         */
        fun allHomeWidgetList(): MutableList<HomeWidget> {
            val result = mutableListOf<HomeWidget>()
            result.add(
                create(
                    "cashflowChart",
                    HomeWidgetType.CashflowChart,
                    Language.moneyCashflow
                )
            )
            result.add(
                create(
                    "timelineChart",
                    HomeWidgetType.TimelineChart,
                    Language.timeline
                )
            )
            result.add(
                create(
                    "balanceChart",
                    HomeWidgetType.BalanceChart,
                    Language.moneyBalanceChart
                )
            )
            result.add(
                create(
                    "dateSumChart",
                    HomeWidgetType.DateSumChart,
                    Language.moneyDailyStatistics
                )
            )
            result.add(
                create(
                    "budgetChart",
                    HomeWidgetType.BudgetChart,
                    Language.budget
                )
            )
            result.add(
                create(
                    "recentRecord",
                    HomeWidgetType.RecentRecord,
                    Language.moneyRecentRecords
                )
            )
            result.add(
                create(
                    "indexFuture",
                    HomeWidgetType.IndexFuture,
                    Language.homeWidgetIndexFuture
                )
            )
            result.add(
                create(
                    "portfolio",
                    HomeWidgetType.Portfolio,
                    Language.stockLabelPortfolio
                )
            )
            result.add(
                create(
                    "watchlist",
                    HomeWidgetType.Watchlist,
                    Language.watchlist
                )
            )
            result.add(
                create(
                    "sectorOverview",
                    HomeWidgetType.SectorOverview,
                    Language.stockSectorOverview
                )
            )
            result.add(
                create(
                    "sectorMap",
                    HomeWidgetType.SectorMap,
                    Language.stockSectorMap
                )
            )
            return result
        }

        /**
         * Follows the order of defaultHomeWidgetIdentifierList and returns the catalogue objects
         * themselves, not copies.
         */
        fun buildDefaultHomeWidgetList(): List<HomeWidget> {
            val list = arrayListOf<HomeWidget>()
            for (identifier in defaultHomeWidgetIdentifierList()) {
                sharedAllHomeWidgetDictionary[identifier]?.let {
                    list.add(it)
                }
            }
            return list
        }

        fun create(identifier: String, type: HomeWidgetType, name: String): HomeWidget {
            val result = HomeWidget()
            result.identifier = identifier
            result.type = type
            result.name = name
            result.enabled = true
            return result
        }

        fun buildSharedAllHomeWidgetDictionary(): MutableMap<String, HomeWidget> {
            val result = mutableMapOf<String, HomeWidget>()
            for (item in allHomeWidgetList()) {
                result[item.identifier] = item
            }
            return result
        }

        fun toHomeWidgetDictionary(): MutableMap<String, HomeWidget> {
            val result = mutableMapOf<String, HomeWidget>()
            for (item in instanceAll) {
                result[item.identifier] = item
            }
            return result
        }

        /**
         * As in saveUserHomeWidgetList, the stored value is written first because loadAll and
         * userHomeWidgetList read it back.
         */
        fun resetToDefault() {
            Setting.instance.homeWidgetList = stringEmpty
            instanceReset()
            resetSharedDictionary()
        }

        /**
         * Same order as the declarations, since each step reads the value set just before it.
         * instanceAll is not reloaded here, so callers that change the stored JSON call
         * instanceReset first.
         */
        fun resetSharedDictionary() {
            sharedAllHomeWidgetDictionary = buildSharedAllHomeWidgetDictionary()
            defaultHomeWidgetList = buildDefaultHomeWidgetList()
            sharedUserHomeWidgetList = userHomeWidgetList()
            sharedHomeWidgetDictionary = toHomeWidgetDictionary()
            sharedEnabledHomeWidgetList = enabledHomeWidgetList()
        }

        fun listToJson(homeWidgetList: List<HomeWidget>): String {
            return Util.jsonEncode(toDictionaryList(homeWidgetList))
        }

        fun jsonToList(json: String): List<HomeWidget> {
            val homeWidgetItemList = Util.jsonListDecode(json)
            return fromDictionaryList(homeWidgetItemList)
        }

        /**
         * Example: {"identifier":"watchlist","enabled":false} gives a disabled Watchlist widget
         * named from Language.watchlist, while an identifier missing from the catalogue keeps the
         * default name and TimelineChart type.
         */
        fun fromDictionary(dictionary: Map<String, Any>): HomeWidget {
            val result = HomeWidget()
            result.identifier = Util.dictionaryString(dictionary, "identifier")
            result.enabled = Util.dictionaryBoolean(dictionary, "enabled")
            sharedAllHomeWidgetDictionary[result.identifier]?.let {
                result.name = it.name
                result.type = it.type
            }
            return result
        }

        fun toDictionaryList(homeWidgetList: List<HomeWidget>): JsonArray<JsonObject> {
            val array = JsonArray<JsonObject>()
            for (homeWidgetItem in homeWidgetList) {
                array.add(homeWidgetItem.toDictionary())
            }
            return array
        }

        fun fromDictionaryList(homeWidgetItemList: List<Map<String, Any>>): List<HomeWidget> {
            val result = arrayListOf<HomeWidget>()
            for (homeWidgetItem in homeWidgetItemList) {
                result.add(fromDictionary(homeWidgetItem))
            }
            return result
        }

        /**
         * Refills the existing list through replaceWith instead of reassigning instanceAll.
         */
        fun instanceReset() {
            instanceAll.replaceWith(loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * With nothing stored, this makes new copies of the defaults so that edits to instanceAll
         * never touch defaultHomeWidgetList; otherwise it decodes the JSON the same way jsonToList
         * does.
         */
        fun loadAll(): MutableList<HomeWidget> {
            val result = mutableListOf<HomeWidget>()
            val json = Setting.instance.homeWidgetList
            if (json.isEmpty()) {
                for (item in defaultHomeWidgetList) {
                    result.add(create(item.identifier, item.type, item.name).also { it.enabled = item.enabled })
                }
                return result
            }
            val homeWidgetItemList = Util.jsonListDecode(json)
            for (item in homeWidgetItemList) {
                result.add(fromDictionary(item))
            }
            return result
        }

        /**
         * Does not reload instanceAll; saveInstanceAll passes instanceAll itself, so the stored
         * JSON and the list already agree.
         */
        fun saveAll(allHomeWidget: List<HomeWidget>) {
            val homeWidgetArray = toDictionaryList(allHomeWidget)
            Setting.instance.homeWidgetList = Util.jsonEncode(homeWidgetArray)
            resetSharedDictionary()
        }

        // MARK: - Instance

        fun isIdentifierUniqueInStorage(identifier: String): Boolean {
            return homeWidgetInStorageWithIdentifier(identifier) == null
        }

        fun homeWidgetInStorageWithIdentifier(identifier: String): HomeWidget? {
            for (item in instanceAll) {
                if (item.identifier == identifier) return item
            }
            return null
        }

        /**
         * HomeWidget does not override equals, so isInStorage checks identity. An object already
         * in instanceAll was edited in place and only needs writing. A different object with a
         * known identifier replaces the first entry with that identifier at the same position.
         * Anything else is appended. The result is always true.
         */
        fun save(homeWidget: HomeWidget): Boolean {
            if (homeWidget.isInStorage()) {
                saveInstanceAll()
            } else {
                homeWidget.counterpartInStorage()?.let {
                    val index = instanceAll.indexOf(it)
                    if (index != -1) {
                        instanceAll[index] = homeWidget
                        saveInstanceAll()
                    }
                } ?: run {
                    instanceAll.add(homeWidget)
                    saveInstanceAll()
                }
            }
            return true
        }

        /**
         * Removes the object itself if present, otherwise the first entry with the same
         * identifier; if neither exists, it returns false and writes nothing.
         */
        fun delete(homeWidget: HomeWidget): Boolean {
            val existInStorage = homeWidget.homeWidgetInStorage()
            return if (existInStorage != null) {
                instanceAll.remove(existInStorage)
                saveInstanceAll()
                true
            } else {
                false
            }
        }

        /**
         * An index outside 0 until size returns false and leaves storage untouched.
         */
        fun deleteAtIndex(index: Int): Boolean {
            return if (index in 0 until instanceAll.size) {
                instanceAll.removeAt(index)
                saveInstanceAll()
                true
            } else {
                false
            }
        }

        /**
         * Both indices are checked against the size before removal, so toIndex may be the last
         * index. With [A, B, C], move(0, 2) removes A to give [B, C], then inserts at 2 for [B, C,
         * A]; move(2, 0) gives [C, A, B].
         */
        fun move(fromIndex: Int, toIndex: Int): Boolean {
            return if (fromIndex in 0 until instanceAll.size && toIndex in 0 until instanceAll.size) {
                val item = instanceAll[fromIndex]
                instanceAll.removeAt(fromIndex)
                instanceAll.add(toIndex, item)
                saveInstanceAll()
                true
            } else {
                false
            }
        }
    }

    /**
     * Only identifier and enabled are written; fromDictionary restores name and type from the
     * catalogue.
     */
    fun toDictionary(): JsonObject {
        val result = JsonObject()
        result["identifier"] = identifier
        result["enabled"] = enabled
        return result
    }

    /**
     * The == here is identity for this class, so a copy with the same identifier does not count.
     */
    fun isInStorage(): Boolean {
        for (item in instanceAll) {
            if (item == this) return true
        }
        return false
    }

    fun counterpartInStorage(): HomeWidget? {
        for (item in instanceAll) {
            if (item.identifier == identifier) return item
        }
        return null
    }

    fun homeWidgetInStorage(): HomeWidget? {
        return if (isInStorage()) {
            this
        } else {
            counterpartInStorage()
        }
    }
}
