package com.velrivo.money

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A page of a symbol's social feed (the StockTwits symbol stream, JSON: {"messages": [{"id",
 * "created_at", ...}], "cursor": {"more", "max"}}), newest first. listingMax is the cursor of the
 * next, older page; 0 when there is none.
 */
class StockTwitListing {
    var stockTwitList: MutableList<StockTwit> = mutableListOf()
    var listingMax: Long = 0

    companion object {
        /**
         * Address of the stream of a feed symbol (see StockTwit.stockTwitSymbol).
         */
        fun stockTwitListingSymbolUrl(symbol: String): String {
            return "https://api.stocktwits.com/api/2/streams/symbol/$symbol.json"
        }

        /**
         * Loads the page below the cursor max (0 = the newest page).
         */
        fun loadStockTwitListing(url: String, max: Long = 0, completion: (StockTwitListing) -> Unit) {
            val pageUrl = if (max > 0) "$url?max=$max" else url
            HttpStock.httpTextRequest(pageUrl) { text ->
                completion(parseStockTwitListing(text))
            }
        }

        /**
         * A page from the stream's JSON; an empty page for text that is not one.
         */
        private fun parseStockTwitListing(text: String): StockTwitListing {
            val listing = StockTwitListing()
            if (text.isEmpty()) return listing
            val response = try { Util.jsonDecode(text) } catch (e: Exception) { return listing }
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            for (message in Util.dictionaryDictionaryList(response, "messages")) {
                val stockTwit = StockTwit()
                stockTwit.stockTwitId = Util.dictionaryString(message, "id")
                stockTwit.created = try { dateFormat.parse(Util.dictionaryString(message, "created_at")) ?: dateEmpty } catch (e: Exception) { dateEmpty }
                stockTwit.body = Util.dictionaryString(message, "body")
                stockTwit.userName = Util.dictionaryString(Util.dictionaryDictionary(message, "user"), "username")
                listing.stockTwitList.add(stockTwit)
            }
            val cursor = Util.dictionaryDictionary(response, "cursor")
            listing.listingMax = if (Util.dictionaryBoolean(cursor, "more")) Util.dictionaryLong(cursor, "max") else 0
            return listing
        }
    }
}
