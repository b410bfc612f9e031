/*
 * Keeps the catalogue of menu entries for the bottom popup, along with the user's ordered
 * selection from it, all as companion-object state. The selection lives in instanceAll. It is read
 * from Setting.instance.bottomPopupList as a JSON list of identifiers, or taken from a six-entry
 * default list when that setting is empty. When save, delete, deleteAtIndex or move change the
 * selection, they write the whole list back and rebuild both identifier maps, so memory and the
 * stored string stay in step. Stored entries hold only an identifier, and name and icon are looked
 * up in the catalogue on load.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class PopupItem {
    companion object {

        /**
         * Rebuilds the six companion values in the same order as their declarations, because each
         * builder reads values built before it. For example, buildDefaultPopupItemList needs the
         * fresh identifier map, and loadAll needs the fresh default list.
         */
        fun instanceReset() {
            allPopupItemList = buildAllPopupItemList()
            sharedAllPopupItemDictionary = buildSharedAllPopupItemDictionary()
            defaultPopupItemIdentifierList = buildDefaultPopupItemIdentifierList()
            defaultPopupItemList = buildDefaultPopupItemList()
            instanceAll = loadAll()
            sharedPopupItemDictionary = buildSharedPopupItemDictionary()
        }

        /**
         * These six identifiers form the selection when nothing is stored; each must match a
         * catalogue identifier, or buildDefaultPopupItemList drops it.
         */
        fun buildDefaultPopupItemIdentifierList(): List<String> {
            return mutableListOf("timeline", "reports", "recordStats", "budgets", "tagged", "customization")
        }

        // allPopupItemList
        fun buildAllPopupItemList(): List<PopupItem> {
            // The full catalogue has 38 entries, each with a unique identifier, and
            // unusedPopupItemList returns them in this order. The Language values are read when
            // this runs, so a later change to them shows only after a rebuild such as
            // instanceReset.
            val allPopupItemList: MutableList<PopupItem> = mutableListOf()
            allPopupItemList.add(PopupItem.create("home", R.drawable.icon_gray_home, Language.homePage))
            allPopupItemList.add(PopupItem.create("timeline", R.drawable.icon_gray_expand, Language.timeline))
            allPopupItemList.add(PopupItem.create("reports", R.drawable.icon_gray_reports, Language.reports))
            allPopupItemList.add(PopupItem.create("recordStats", R.drawable.icon_gray_pie_chart, Language.moneyRecordStats))
            allPopupItemList.add(PopupItem.create("accounts", R.drawable.icon_gray_government, Language.accounts))
            allPopupItemList.add(PopupItem.create("accountGroups", R.drawable.icon_gray_textfield, Language.moneyAccountGroups))
            allPopupItemList.add(PopupItem.create("categories", R.drawable.icon_gray_sequence, Language.categories))
            allPopupItemList.add(PopupItem.create("tags", R.drawable.icon_gray_tag, Language.tags))
            allPopupItemList.add(PopupItem.create("payees", R.drawable.icon_gray_user, Language.moneyPayees))
            allPopupItemList.add(PopupItem.create("currencies", R.drawable.icon_gray_currency, Language.currencies))
            allPopupItemList.add(PopupItem.create("places", R.drawable.icon_gray_location, Language.places))
            allPopupItemList.add(PopupItem.create("filters", R.drawable.icon_gray_filter, Language.filters))
            allPopupItemList.add(PopupItem.create("budgets", R.drawable.icon_gray_filter, Language.budgets))
            allPopupItemList.add(PopupItem.create("tagged", R.drawable.icon_gray_tag, Language.tagged))
            allPopupItemList.add(PopupItem.create("customizeColor", R.drawable.icon_gray_reports, Language.moneyCustomizeColor))
            allPopupItemList.add(PopupItem.create("customization", R.drawable.icon_gray_settings, Language.customization))
            allPopupItemList.add(PopupItem.create("templates", R.drawable.icon_gray_textfield, Language.moneyEventUtilTemplates))
            allPopupItemList.add(PopupItem.create("recurrences", R.drawable.icon_gray_comparison, Language.moneyEventUtilRecurrences))
            allPopupItemList.add(PopupItem.create("profile", R.drawable.icon_gray_user_two, Language.account))
            allPopupItemList.add(PopupItem.create("notes", R.drawable.icon_gray_edit_pencil, Language.notes))
            allPopupItemList.add(PopupItem.create("datasync", R.drawable.icon_gray_refresh, Language.dataSync))
            allPopupItemList.add(PopupItem.create("settings", R.drawable.icon_gray_setting, Language.settings))
            allPopupItemList.add(PopupItem.create("website", R.drawable.icon_gray_world, "Website: https://finance-tracker.example/"))
            allPopupItemList.add(PopupItem.create("featureRequest", R.drawable.icon_gray_email, Language.featureRequest))
            // Stock
            allPopupItemList.add(PopupItem.create("stockWatchlist", R.drawable.icon_gray_star, Language.moneyStockWatchlist))
            allPopupItemList.add(PopupItem.create("stockPortfolio", R.drawable.icon_gray_pie_chart, Language.moneyStockPortfolios))
            allPopupItemList.add(PopupItem.create("sectors", R.drawable.icon_gray_tune, Language.moneyStockSectors))
            allPopupItemList.add(PopupItem.create("stockComparison", R.drawable.icon_gray_comparison, Language.stockComparison))
            allPopupItemList.add(PopupItem.create("stockMaps", R.drawable.icon_gray_template, Language.moneyStockMarketMap))
            allPopupItemList.add(PopupItem.create("stockScreener", R.drawable.icon_gray_filter, Language.stockScreener))
            allPopupItemList.add(PopupItem.create("stockCurrency", R.drawable.icon_gray_currency, Language.moneyCurrencyRate))
            allPopupItemList.add(PopupItem.create("stockFuture", R.drawable.icon_gray_chart, Language.stockFutures))
            allPopupItemList.add(PopupItem.create("commodityFuture", R.drawable.icon_gray_line_chart, Language.stockMenuCommodity))
            allPopupItemList.add(PopupItem.create("consumerPriceIndex", R.drawable.icon_gray_bar_chart, Language.stockConsumerPriceIndex))
            allPopupItemList.add(PopupItem.create("mortgageRates", R.drawable.icon_gray_bar_chart, Language.stockMortgageRates))
            allPopupItemList.add(PopupItem.create("usTreasury", R.drawable.icon_gray_text, Language.stockUsTreasury))
            allPopupItemList.add(PopupItem.create("bitcoin", R.drawable.icon_gray_crypto, Language.stockMenuBitcoin))
            allPopupItemList.add(PopupItem.create("currencyConversion", R.drawable.icon_gray_loop, Language.currencyConversion))
            
            return allPopupItemList
        }

        /**
         * Follows the order of defaultPopupItemIdentifierList and silently skips identifiers
         * missing from the catalogue. The entries added are the catalogue's own objects, not
         * copies.
         */
        fun buildDefaultPopupItemList(): List<PopupItem> {
            val defaultPopupItemList: MutableList<PopupItem> = mutableListOf()
            defaultPopupItemIdentifierList.forEach { identifier: String ->
                val popupItem = sharedAllPopupItemDictionary[identifier]
                if (popupItem != null) {
                    defaultPopupItemList.add(popupItem)
                }
            }
            return defaultPopupItemList
        }

        /**
         * These initialisers run top to bottom when the companion is first used, so their order
         * matters: each builder below reads only properties declared above it.
         */
        var allPopupItemList: List<PopupItem> = buildAllPopupItemList()
        var sharedAllPopupItemDictionary: MutableMap<String, PopupItem> = buildSharedAllPopupItemDictionary()
        var defaultPopupItemIdentifierList: List<String> = buildDefaultPopupItemIdentifierList()
        var defaultPopupItemList: List<PopupItem> = buildDefaultPopupItemList()
        // all
        var instanceAll: MutableList<PopupItem> = loadAll()
        /**
         * Maps identifiers of the current selection to their entries; unusedPopupItemList reads
         * it, and saveAll rebuilds it after each write.
         */
        var sharedPopupItemDictionary: MutableMap<String, PopupItem> = buildSharedPopupItemDictionary()

        /**
         * Sets icon to 0 and leaves iconText empty, unlike the overload that takes an icon.
         */
        fun create(identifier: String, name: String = stringEmpty): PopupItem {
            val popupItem = PopupItem()
            popupItem.identifier = identifier
            popupItem.name = name
            popupItem.icon = 0
            return popupItem
        }

        /**
         * The catalogue calls resolve to this overload because their second argument is an Int;
         * iconText is derived from the icon id by AppIcon.
         */
        fun create(identifier: String, icon: Int = 0, name: String = stringEmpty): PopupItem {
            val popupItem = PopupItem()
            popupItem.identifier = identifier
            popupItem.name = name
            popupItem.icon = icon
            popupItem.iconText = AppIcon.iconTextByImageId(icon)
            return popupItem
        }

        /**
         * Returns catalogue entries whose identifier is not in the current selection, in catalogue
         * order; with the six defaults selected, 38 minus 6 leaves 32. It reads
         * sharedPopupItemDictionary, so it is current only after that map has been rebuilt.
         */
        val unusedPopupItemList: MutableList<PopupItem> get() {
            val unusedPopupItemList: MutableList<PopupItem> = mutableListOf()
            allPopupItemList.forEach { popupItem: PopupItem ->
                if (popupItem.identifier in sharedPopupItemDictionary == false) {
                    unusedPopupItemList.add(popupItem)
                }
            }
            return unusedPopupItemList
        }

        /**
         * A later entry with the same identifier would replace an earlier one, but the catalogue
         * has no duplicates.
         */
        fun buildSharedAllPopupItemDictionary(): MutableMap<String, PopupItem> {
            val sharedAllPopupItemDictionary: MutableMap<String, PopupItem> = mutableMapOf()
            allPopupItemList.forEach { popupItem: PopupItem ->
                sharedAllPopupItemDictionary[popupItem.identifier] = popupItem
            }
            return sharedAllPopupItemDictionary
        }

        /**
         * Built from instanceAll, so instanceAll must already be loaded.
         */
        fun buildSharedPopupItemDictionary(): MutableMap<String, PopupItem> {
            return toPopupItemDictionary()
        }

        // popupItemDictionary
        fun toPopupItemDictionary(): MutableMap<String, PopupItem> {
            val popupItemDictionary: MutableMap<String, PopupItem> = mutableMapOf()
            // If the selection held the same identifier twice, the map would keep the later entry.
            instanceAll.forEach { popupItem: PopupItem ->
                popupItemDictionary[popupItem.identifier] = popupItem
            }
            return popupItemDictionary
        }

        /**
         * Clearing the stored string first makes loadAll, run inside instanceReset, fall back to
         * the default list. The setting stays empty until the next save writes the list again.
         */
        fun resetToDefault() {
            Setting.instance.bottomPopupList = stringEmpty
            PopupItem.instanceReset()
            PopupItem.resetSharedDictionary()
        }

        /**
         * Must follow any change to allPopupItemList or instanceAll, because neither map follows
         * those lists by itself.
         */
        fun resetSharedDictionary() {
            sharedAllPopupItemDictionary = buildSharedAllPopupItemDictionary()
            sharedPopupItemDictionary = buildSharedPopupItemDictionary()
        }

        /**
         * False only when the selection has no entries.
         */
        val hasPopupItem: Boolean get() {
            return instanceAll.isEmpty() == false
        }

        /**
         * Compares by identifier, not by object, so a new object whose identifier is already
         * selected counts as not unique.
         */
        fun isIdentifierUniqueInStorage(identifier: String): Boolean {
            return popupItemInStorageWithIdentifier(identifier) == null
        }

        /**
         * Scans the selection in order and returns the first entry with this identifier, or null.
         */
        fun popupItemInStorageWithIdentifier(identifier: String): PopupItem? {
            instanceAll.forEach { popupItem: PopupItem ->
                if (popupItem.identifier == identifier) {
                    return popupItem
                }
            }
            return null
        }

        /**
         * Sets only the identifier, leaving icon at 0 and name and iconText empty. A call with one
         * String argument picks this overload over the ones that rely on defaults.
         */
        fun create(identifier: String): PopupItem {
            val popupItem = PopupItem()
            popupItem.identifier = identifier
            return popupItem
        }

        /**
         * Handles three cases. The same object already in the selection only needs the list
         * written back. An object with a stored entry's identifier takes that entry's place and
         * position. Anything else is appended. Returns true in every case.
         */
        fun save(popupItem: PopupItem): Boolean {
            if (popupItem.isInStorage) {
                saveInstanceAll() // update changes in popupItem array
            } else if (popupItem.counterpartInStorage() != null) {
                // If a stored item has the same identifier, replace it
                val popupItemIndex = instanceAll.indexOf(popupItem.counterpartInStorage()!!)
                if (popupItemIndex != -1) {
                    instanceAll[popupItemIndex] = popupItem
                    saveInstanceAll()
                }
            } else {
                // Appending puts a new identifier at the end of the selection.
                instanceAll.add(popupItem)
                saveInstanceAll()
            }
            return true
        }

        /**
         * Looks for the stored entry by object first, then by identifier, so a fresh object with a
         * stored identifier also removes that entry. With no match it returns false and writes
         * nothing.
         */
        fun delete(popupItem: PopupItem): Boolean {
            val storedPopupItem = popupItem.popupItemInStorage()
            if (storedPopupItem != null) {
                instanceAll.remove(storedPopupItem)
                saveInstanceAll()
                return true
            }
            return false
        }

        /**
         * Out-of-range indexes, negative ones included, return false without touching the list or
         * the setting.
         */
        fun deleteAtIndex(atIndex: Int): Boolean {
            if (atIndex >= 0 && atIndex < instanceAll.size) {
                instanceAll.removeAt(atIndex)
                saveInstanceAll()
                return true
            }
            return false
        }

        /**
         * toIndex counts positions after the removal: moving 0 to 2 in [a, b, c, d] removes a,
         * leaving [b, c, d], then inserts it at 2, giving [b, c, a, d]. Both indexes must lie
         * within the current size, so a toIndex of size minus 1 puts the item last.
         */
        fun move(fromIndex: Int, toIndex: Int): Boolean {
            if (fromIndex >= 0 && fromIndex < instanceAll.size && toIndex >= 0 && toIndex < instanceAll.size) {
                val fromPopupItem = instanceAll[fromIndex]
                instanceAll.removeAt(fromIndex)
                instanceAll.add(toIndex, fromPopupItem)
                saveInstanceAll()
                return true
            }
            return false
        }

        /**
         * Reads only the identifier, then copies name and icon from the catalogue entry, while
         * iconText keeps its empty default. An identifier missing from the catalogue yields an
         * entry with an empty name and icon 0. The result is a new object, not the catalogue's.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): PopupItem {
            val popupItem = PopupItem()
            popupItem.identifier = Util.dictionaryString(dictionary, "identifier")
            val lookupPopupItem = sharedAllPopupItemDictionary[popupItem.identifier]
            if (lookupPopupItem != null) {
                popupItem.name = lookupPopupItem.name
                popupItem.icon = lookupPopupItem.icon
            }
            return popupItem
        }

        /**
         * Turns each entry into a one-key object holding its identifier, keeping list order.
         */
        fun toDictionaryList(popupItemList: MutableList<PopupItem>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            popupItemList.forEach { popupItem: PopupItem ->
                dictionaryList.add(popupItem.toDictionary())
            }
            return dictionaryList
        }

        /**
         * Keeps input order and passes each element through fromDictionary.
         */
        fun fromDictionaryList(popupItemItemList: List<Map<String, Any?>>): MutableList<PopupItem> {
            val popupItemList = mutableListOf<PopupItem>()
            popupItemItemList.forEach { popupItemDictionary: Map<String, Any?> ->
                popupItemList.add(PopupItem.fromDictionary(popupItemDictionary))
            }
            return popupItemList
        }

        /**
         * Writes the current selection, so callers change instanceAll first and then call this.
         */
        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * An empty setting string means nothing is stored, and the catalogue's default objects
         * themselves are used. Otherwise, each decoded element is rebuilt through fromDictionary
         * as a new object.
         */
        fun loadAll(): MutableList<PopupItem> {
            val popupItems = mutableListOf<PopupItem>()
            if (Setting.instance.bottomPopupList.count() == 0) {
                // nothing stored yet, use the default items
                popupItems.addAll(defaultPopupItemList)
            } else {
                val popupListString = Setting.instance.bottomPopupList
                // The stored order becomes the selection order, and an identifier missing from the
                // catalogue still becomes an entry.
                Util.jsonListDecode(popupListString).forEach { popupDictionary ->
                    popupItems.add(PopupItem.fromDictionary(popupDictionary))
                }
            }
            return popupItems
        }

        /**
         * Encodes the list it is given, not necessarily instanceAll, and overwrites the whole
         * stored string.
         */
        fun saveAll(allPopupItem: MutableList<PopupItem>) {
            Setting.instance.bottomPopupList = Util.jsonEncode(toDictionaryList(allPopupItem))
            // Both lookup maps are built again from the catalogue and the saved list, so the
            // catalogue's unused items leave out the ones now in use.
            resetSharedDictionary()
        }

    }

    /**
     * A drawable resource id; it is 0 when none was given or the identifier was not found in the
     * catalogue.
     */
    var icon = 0 // default
    var identifier = stringEmpty
    var name = stringEmpty
    var iconText = stringEmpty

    /**
     * Uses reference identity, so an equal-looking object built by create or fromDictionary does
     * not count as stored.
     */
    val isInStorage: Boolean get() {
        instanceAll.forEach { popupItem: PopupItem ->
            if (popupItem === this) {
                return true
            }
        }
        return false
    }

    /**
     * Matches by identifier and returns the first stored match, which may be this object itself.
     */
    fun counterpartInStorage(): PopupItem? {
        instanceAll.forEach { popupItem: PopupItem ->
            if (popupItem.identifier == this.identifier) {
                return popupItem
            }
        }
        return null
    }

    /**
     * Returns this object when it is itself stored; otherwise it falls back to the stored entry
     * with the same identifier, or null.
     */
    fun popupItemInStorage(): PopupItem? {
        return if (isInStorage) this else counterpartInStorage()
    }

    /**
     * Writes only the identifier, so name and icon are not persisted; fromDictionary restores them
     * from the catalogue.
     */
    fun toDictionary(): JsonObject {
        val dictionary: JsonObject = JsonObject()
        dictionary["identifier"] = identifier
        return dictionary
    }

}
