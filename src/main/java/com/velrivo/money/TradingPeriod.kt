/*
 * Turns pairs of integer timestamps taken from loosely typed dictionaries into TradingPeriod
 * objects that hold a start and an end date. Both the list parsing and the regular-period lookup
 * read the Int "start" and "end" keys. They keep a pair only when both values are present and
 * positive, and build it through create.
 */
package com.velrivo.money

class TradingPeriod {
    var start = dateEmpty
    var end = dateEmpty

    companion object {
        public fun create(start: Int, end: Int): TradingPeriod {
            var result = TradingPeriod()

            // Both bounds are converted with Util.timestampToDate, and create itself checks
            // neither range nor order, so end may fall before start.
            result.start = Util.timestampToDate(timestamp = start)
            result.end = Util.timestampToDate(timestamp = end)

            return result
        }

        public fun tradingPeriodListFromDictionaryList(dictionaryList: List<Map<String, Any>>): List<TradingPeriod> {
            var result = mutableListOf<TradingPeriod>()

            for (dictionary in dictionaryList) {
                if (dictionary is MutableMap<*, *>) {
                    val start = dictionary["start"] as? Int
                    val end = dictionary["end"] as? Int

                    // A value stored as another numeric type, such as Long, fails the as? Int
                    // cast, so the entry is skipped. An entry with start or end at 0 or below is
                    // also skipped: start 0 with end 5 is dropped.
                    if (start != null && end != null && start > 0 && end > 0) {
                        result.add(create(start = start, end = end))
                    }
                } else if (dictionary is MutableList<*>) { // An entry may itself be a list of dictionaries
                    // Each dictionary inside a nested list is checked by the same rule and
                    // appended in order, which flattens the nesting into one result list.
                    for (subList in dictionary as List<Map<String, Any>>) {
                        val start = subList["start"] as? Int
                        val end = subList["end"] as? Int

                        if (start != null && end != null && start > 0 && end > 0) {
                            result.add(create(start = start, end = end))
                        }
                    }
                }
            }

            return result
        }

        public fun currentRegularTradingPeriodFromDictionary(dictionary: Map<String, Any>?): TradingPeriod? {
            if (dictionary == null) {
                return null
            }

            val regularDictionary = Util.dictionaryDictionary(dictionary = dictionary, key = "regular")

            // An empty "regular" dictionary yields null, the same as a null input.
            if (regularDictionary.isEmpty()) {
                return null
            }

            val start = regularDictionary["start"] as? Int
            val end = regularDictionary["end"] as? Int

            if (start != null && end != null && start > 0 && end > 0) {
                return create(start = start, end = end)
            }

            return null
        }
    }
}
