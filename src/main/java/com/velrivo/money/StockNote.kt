/*
 * Keeps the app's stock notes as one shared in-memory list, instanceAll, loaded from the
 * stockNoteList string in Setting and written back as a JSON array after each change. toDictionary
 * and fromDictionary apply the same field mapping in opposite directions, so saving and loading
 * stay symmetric. Lookups check object identity first, then fall back to a match on stockSymbol.
 * save, delete and move change instanceAll before persisting the whole list, and a
 * language-dependent default list is used when nothing is stored yet.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class StockNote {

    /**
     * Acts as the key: counterpart lookup, uniqueness checks and replacement on save all compare
     * this field by exact string equality.
     */
    var stockSymbol: String = stringEmpty
    var stockFullname: String = stringEmpty
    var notes: String = stringEmpty
    /**
     * The default lists leave this at dateEmpty, because they set only updated.
     */
    var created = dateEmpty
    var updated = dateEmpty


    /**
     * True only when this exact object is in instanceAll. With no equals override, == compares
     * references here, so a copy with the same symbol yields false.
     */
    fun isInStorage(): Boolean {
        for (stockNote in instanceAll) {
            if (stockNote == this) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the first stored note with the same stockSymbol, which may be this object itself.
     */
    fun counterpartInStorage(): StockNote? {
        for (stockNote in instanceAll) {
            if (stockNote.stockSymbol == stockSymbol) {
                return stockNote
            }
        }
        return null
    }

    /**
     * Prefers the object itself when it is stored, otherwise its same-symbol counterpart, or null
     * when neither exists.
     */
    fun stockNoteInStorage(): StockNote? {
        return if (isInStorage()) {
            this
        } else {
            counterpartInStorage()
        }
    }

    /**
     * Dates are written as Util.timestamp values under the same keys that fromDictionary reads
     * back through Util.dictionaryInt.
     */
    fun toDictionary(): JsonObject {
        val result = JsonObject()
        result["stockSymbol"] = stockSymbol
        result["stockFullname"] = stockFullname
        result["notes"] = notes
        result["created"] = Util.timestamp(created)
        result["updated"] = Util.timestamp(updated)
        return result
    }



    companion object {

        /**
         * Filled by loadAll when the companion is first used. instanceReset refills this same list
         * object rather than assigning a new one, so views holding the list keep seeing the
         * current notes.
         */
        val instanceAll: MutableList<StockNote> = loadAll()


        fun defaultStockNotes(): MutableList<StockNote> {
            // Only the script-tagged prefixes select the Chinese list: "zh-Hant-TW" does, while
            // "zh-CN" falls through to the main list.
            val languageCode = AppUtil.currentLanguageCode

            return if (languageCode.startsWith("zh-Hans") || languageCode.startsWith("zh-Hant")) {
                defaultChineseStockNotes()
            } else {
                defaultMainStockNotes()
            }
        }

        fun defaultMainStockNotes(): MutableList<StockNote> {
            val result = ArrayList<StockNote>()

            run {
                val item = StockNote()
                item.stockSymbol = "AAPL"
                item.stockFullname = "Apple Inc."
                item.notes = "clickable symbol \$AAPL\n\nclickable link http://stocknotes.example"
                item.updated = Util.time()
                result += item
            }
            run {
                val item = StockNote()
                item.stockSymbol = "AMZN"
                item.stockFullname = "Amazon.com Inc."
                item.notes = "Amazon.com passed $800"
                item.updated = Util.time()
                result += item
            }
            return result
        }

        fun defaultMainCryptoNotes(): MutableList<StockNote> {
            val result = ArrayList<StockNote>()

            run {
                val item = StockNote()
                item.stockSymbol = "BTC.X"
                item.stockFullname = "Bitcoin"
                item.notes = "clickable symbol \$BTC.X\n\nclickable link http://stocknotes.example"
                item.updated = Util.time()
                result += item
            }
            return result
        }

        fun defaultChineseStockNotes(): MutableList<StockNote> {
            val result = ArrayList<StockNote>()

            run {
                val item = StockNote()
                item.stockSymbol = "601988.SS"
                item.stockFullname = "中国银行"
                item.notes = "中国银行, 国际业务领先银行"
                item.updated = Util.time()
                result += item
            }
            run {
                val item = StockNote()
                item.stockSymbol = "601318.SS"
                item.stockFullname = "中国平安"
                item.notes = "中国平安, 平安中国"
                item.updated = Util.time()
                result += item
            }

            return result
        }


        fun defaultChineseCryptoNotes(): MutableList<StockNote> {
            val result = ArrayList<StockNote>()

            run {
                val item = StockNote()
                item.stockSymbol = "BTC.X"
                item.stockFullname = "Bitcoin"
                item.notes = "clickable symbol \$BTC.X\n\nclickable link http://stocknotes.example"
                item.updated = Util.time()
                result += item
            }
            return result
        }


        /**
         * Every field goes through the Util dictionary helpers, so missing or mistyped keys are
         * resolved there rather than here.
         */
        fun fromDictionary(dictionary: Map<String, Any>): StockNote {
            return StockNote().apply {
                stockSymbol = Util.dictionaryString(dictionary, "stockSymbol")
                stockFullname = Util.dictionaryString(dictionary, "stockFullname")
                notes = Util.dictionaryString(dictionary, "notes")
                created = Util.dateFromTimestamp(Util.dictionaryInt(dictionary, "created"))
                updated = Util.dateFromTimestamp(Util.dictionaryInt(dictionary, "updated"))
            }
        }

        fun toDictionaryList(stockNoteList: List<StockNote>): JsonArray<JsonObject> {
            val result = JsonArray<JsonObject>()
            for (stockNote in stockNoteList) {
                result.add(stockNote.toDictionary())
            }
            return result
        }

        fun fromDictionaryList(stockNoteItemList: List<Map<String, Any>>): MutableList<StockNote> {
            val result = ArrayList<StockNote>()
            for (dictionary in stockNoteItemList) {
                result += fromDictionary(dictionary)
            }
            return result
        }


        fun instanceReset() {
            instanceAll.replaceWith(loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        fun loadAll(): MutableList<StockNote> {
            var result: MutableList<StockNote> = ArrayList()
            // An empty stored string means nothing has been saved yet. The defaults returned here
            // are not persisted until a later save call.
            if (Setting.instance.stockNoteList.length == 0) {
                result = defaultStockNotes()
            } else {
                val stockNoteList = Util.jsonListDecode(Setting.instance.stockNoteList)
                for (dictionary in stockNoteList) {
                    result += fromDictionary(dictionary)
                }
            }
            return result
        }

        fun saveAll(allStockNote: List<StockNote>) {
            Setting.instance.stockNoteList = Util.jsonEncode(toDictionaryList(allStockNote))
        }


        fun isIdentifierUniqueInStorage(stockSymbol: String): Boolean {
            return stockNoteInStorageWithStockSymbol(stockSymbol) == null
        }

        fun stockNoteInStorageWithStockSymbol(stockSymbol: String): StockNote? {
            for (stockNote in instanceAll) {
                if (stockNote.stockSymbol == stockSymbol) {
                    return stockNote
                }
            }
            return null
        }

        /**
         * A note that is already stored just triggers a write. An unstored note whose symbol is
         * stored replaces the old entry at the same index, which keeps list order. Any other note
         * is appended. The method always returns true.
         */
        fun save(stockNote: StockNote): Boolean {
            if (stockNote.isInStorage()) {
                saveInstanceAll()
            } else {
                val counterpart = stockNote.counterpartInStorage()
                if (counterpart != null) {
                    // indexOf compares by reference here, so it finds the exact counterpart
                    // returned above.
                    val index = instanceAll.indexOf(counterpart)
                    if (index != -1) {
                        instanceAll[index] = stockNote
                        saveInstanceAll()
                    }
                } else {
                    instanceAll.add(stockNote)
                    saveInstanceAll()
                }
            }
            return true
        }

        /**
         * Removes by identity first, then by symbol. Returns false and leaves storage untouched
         * when neither is present.
         */
        fun delete(stockNote: StockNote): Boolean {
            val note = stockNote.stockNoteInStorage()
            if (note != null) {
                instanceAll.remove(note)
                saveInstanceAll()
                return true
            }
            return false
        }

        fun deleteAtIndex(index: Int): Boolean {
            // Out-of-range indexes, including negative ones, return false without saving.
            if (index in 0 until instanceAll.size) {
                instanceAll.removeAt(index)
                saveInstanceAll()
                return true
            }
            return false
        }

        fun move(fromIndex: Int, toIndex: Int): Boolean {
            // Both indexes are checked against the size before removal, so toIndex may be the last
            // position. For [A, B, C], move(0, 2) removes A to get [B, C], then inserts at 2,
            // giving [B, C, A].
            if (fromIndex in 0 until instanceAll.size) {
                if (toIndex in 0 until instanceAll.size) {
                    val item = instanceAll[fromIndex]
                    instanceAll.removeAt(fromIndex)
                    instanceAll.add(toIndex, item)
                    saveInstanceAll()
                    return true
                }
            }
            return false
        }

    }
}
