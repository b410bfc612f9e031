package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * A shortcut on the home screen: identifier names the screen HomeViewController.viewControllerById
 * opens, name and icon (a drawable id) come from the catalog below. The user's list is kept as a
 * JSON list of identifiers in Setting.instance.favoriteActionList.
 */
class FavoriteAction {
    var identifier = stringEmpty
    var name = stringEmpty
    var icon = 0

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        // Only the identifier is stored; name and icon are looked up again when loading, so they
        // follow the current language.
        dictionary["identifier"] = identifier
        return dictionary
    }

    companion object {
        fun create(identifier: String, icon: Int, name: String): FavoriteAction {
            val favoriteAction = FavoriteAction()
            favoriteAction.identifier = identifier
            favoriteAction.icon = icon
            favoriteAction.name = name
            return favoriteAction
        }

        /**
         * Every action the user can pin, in the order the picker lists them; names are read from
         * Language when the catalog is built.
         */
        fun buildAllFavoriteActionList(): List<FavoriteAction> {
            return listOf(
                create("accounts", R.drawable.icon_gray_government, Language.accounts),
                create("accountGroups", R.drawable.icon_gray_textfield, Language.moneyAccountGroups),
                create("categories", R.drawable.icon_gray_sequence, Language.categories),
                create("currencies", R.drawable.icon_gray_currency, Language.currencies),
                create("tags", R.drawable.icon_gray_tag, Language.tags),
                create("payees", R.drawable.icon_gray_user, Language.moneyPayees),
                create("places", R.drawable.icon_gray_location, Language.places),
                create("filters", R.drawable.icon_gray_filter, Language.filters),
                create("customizeColor", R.drawable.icon_gray_reports, Language.moneyCustomizeColor),
                create("timeline", R.drawable.icon_gray_expand, Language.timeline),
                create("reports", R.drawable.icon_gray_reports, Language.reports),
                create("recordStats", R.drawable.icon_gray_pie_chart, Language.moneyRecordStats),
                create("budgets", R.drawable.icon_gray_filter, Language.budgets),
                create("tagged", R.drawable.icon_gray_tag, Language.tagged),
                create("recurrences", R.drawable.icon_gray_comparison, Language.moneyEventUtilRecurrences),
                create("notes", R.drawable.icon_gray_edit_pencil, Language.notes),
                create("customization", R.drawable.icon_gray_settings, Language.customization),
                create("stockWatchlist", R.drawable.icon_gray_star, Language.moneyStockWatchlist),
                create("stockPortfolio", R.drawable.icon_gray_pie_chart, Language.moneyStockPortfolios),
                create("stockCurrency", R.drawable.icon_gray_currency, Language.moneyCurrencyRate),
                create("currencyConversion", R.drawable.icon_gray_loop, Language.currencyConversion),
                create("settings", R.drawable.icon_gray_setting, Language.settings),
            )
        }

        /**
         * Identifiers pinned until the user changes the list.
         */
        val defaultFavoriteActionIdentifierList = listOf("accounts", "categories", "budgets", "reports")

        /**
         * These initializers run top to bottom, and instanceAll reads the catalog dictionary.
         */
        var sharedAllFavoriteActionDictionary: Map<String, FavoriteAction> = buildSharedAllFavoriteActionDictionary()

        var instanceAll: MutableList<FavoriteAction> = loadAll()

        fun buildSharedAllFavoriteActionDictionary(): Map<String, FavoriteAction> {
            return buildAllFavoriteActionList().associateBy { it.identifier }
        }

        /**
         * The stored list, or the defaults when nothing is stored; an identifier missing from
         * the catalog is dropped.
         */
        fun loadAll(): MutableList<FavoriteAction> {
            val identifierList = if (Setting.instance.favoriteActionList.isEmpty()) {
                defaultFavoriteActionIdentifierList
            } else {
                Util.jsonListDecode(Setting.instance.favoriteActionList).map { Util.dictionaryString(it, "identifier") }
            }
            return identifierList.mapNotNull { fromIdentifier(it) }.toMutableList()
        }

        /**
         * A new object for each load, so the home list and the picker never share rows.
         */
        fun fromIdentifier(identifier: String): FavoriteAction? {
            val catalogAction = sharedAllFavoriteActionDictionary[identifier] ?: return null
            return create(catalogAction.identifier, catalogAction.icon, catalogAction.name)
        }

        fun toDictionaryList(favoriteActionList: List<FavoriteAction>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            favoriteActionList.forEach { dictionaryList.add(it.toDictionary()) }
            return dictionaryList
        }

        fun saveInstanceAll() {
            Setting.instance.favoriteActionList = Util.jsonEncode(toDictionaryList(instanceAll))
        }

        /**
         * Rebuilds the catalog (names in the current language) and reloads the stored list into
         * the same list object, which the home table holds.
         */
        fun instanceReset() {
            sharedAllFavoriteActionDictionary = buildSharedAllFavoriteActionDictionary()
            instanceAll.replaceWith(loadAll())
        }

        /**
         * After a language change: names are rebuilt from Language.
         */
        fun resetSharedDictionary() {
            instanceReset()
        }

        /**
         * Clears the stored list, so the defaults come back.
         */
        fun resetToDefault() {
            Setting.instance.favoriteActionList = stringEmpty
            instanceReset()
        }

        /**
         * Catalog actions not pinned yet, in catalog order, as new objects ready to be added.
         */
        fun unusedFavoriteActionList(): MutableList<FavoriteAction> {
            val usedIdentifierSet = instanceAll.map { it.identifier }.toSet()
            return buildAllFavoriteActionList().filter { it.identifier !in usedIdentifierSet }.toMutableList()
        }
    }
}
