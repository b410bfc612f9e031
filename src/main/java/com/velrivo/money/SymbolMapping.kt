/*
 * Keeps the user's symbol names in memory and stores them in Setting.symbolNameMappingList as a
 * JSON list of objects with "symbol" and "name" keys. instanceAll is filled by loadAll the first
 * time the companion is used. Edits to that list reach the setting only when saveInstanceAll
 * encodes the whole list again.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * A name the user gives a symbol, shown in place of the quote's own name. The mappings are a
 * stored list (Setting.symbolNameMappingList).
 */
class SymbolMapping {
    var symbol: String = stringEmpty
    var name: String = stringEmpty

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["symbol"] = symbol
        dictionary["name"] = name
        return dictionary
    }

    companion object {
        val instanceAll: MutableList<SymbolMapping> = loadAll()

        fun fromDictionary(dictionary: Map<String, Any?>): SymbolMapping {
            val symbolMapping = SymbolMapping()
            symbolMapping.symbol = Util.dictionaryString(dictionary, "symbol")
            symbolMapping.name = Util.dictionaryString(dictionary, "name")
            return symbolMapping
        }

        fun toDictionaryList(entityList: List<SymbolMapping>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }

        fun loadAll(): MutableList<SymbolMapping> {
            val entityList = mutableListOf<SymbolMapping>()
            // An empty setting gives an empty list without decoding. Stored entries keep their
            // order, duplicates included, since nothing here checks symbols against each other.
            if (Setting.instance.symbolNameMappingList.isNotEmpty()) {
                for (dictionary in Util.jsonListDecode(Setting.instance.symbolNameMappingList)) {
                    entityList.add(fromDictionary(dictionary))
                }
            }
            return entityList
        }

        fun saveInstanceAll() {
            Setting.instance.symbolNameMappingList = Util.jsonEncode(toDictionaryList(instanceAll))
        }
    }
}
