package com.velrivo.money

/**
 * Runs a cached request: the memory cache first, then the SQLite cache, then the network; a
 * response fetched from the network is stored in both caches before it is handed to the
 * processing block.
 */
class CacheUtil {
    companion object {
        /**
         * An API request ({controller, action, params}) answered from cache or server.
         */
        fun cachedApiResponseProcess(params: Map<String, Any?>, cache: CacheManager, sqliteCache: SqliteCacheManager,
                                     processingBlock: (Map<String, Any>) -> Unit) {
            cachedApiResponseProcess(params, cache, sqliteCache, {}, {}, processingBlock, {})
        }

        /**
         * Memory cache only; completionBlock runs after the processing block.
         */
        @Suppress("UNCHECKED_CAST")
        fun cachedApiResponseProcess(params: Map<String, Any?>, cache: CacheManager,
                                     processingBlock: (Map<String, Any?>) -> Unit, completionBlock: () -> Unit) {
            val cacheKey = HttpStock.apiDictionaryRequestCacheKey(params)
            val cachedResponse = cache.objectForKey(cacheKey) as? Map<String, Any?>
            if (cachedResponse != null) {
                processingBlock(cachedResponse)
                completionBlock()
                return
            }
            HttpStock.apiDictionaryRequest(params) { response ->
                if (response.isNotEmpty()) {
                    cache.addItem(cacheKey, response)
                }
                processingBlock(response)
                completionBlock()
            }
        }

        /**
         * preRetrievingBlock and postRetrievingBlock bracket a network fetch (a loading footer);
         * they do not run when a cache answers.
         */
        fun cachedApiResponseProcess(params: Map<String, Any?>, cache: CacheManager, sqliteCache: SqliteCacheManager,
                                     preRetrievingBlock: () -> Unit, postRetrievingBlock: () -> Unit,
                                     processingBlock: (Map<String, Any>) -> Unit) {
            cachedApiResponseProcess(params, cache, sqliteCache, preRetrievingBlock, postRetrievingBlock, processingBlock, {})
        }

        /**
         * The full form: completionBlock runs last, whichever source answered.
         */
        @Suppress("UNCHECKED_CAST")
        fun cachedApiResponseProcess(params: Map<String, Any?>, cache: CacheManager, sqliteCache: SqliteCacheManager,
                                     preRetrievingBlock: () -> Unit, postRetrievingBlock: () -> Unit,
                                     processingBlock: (Map<String, Any>) -> Unit, completionBlock: () -> Unit) {
            val cacheKey = HttpStock.apiDictionaryRequestCacheKey(params)
            val cachedResponse = cache.objectForKey(cacheKey) as? Map<String, Any>
            if (cachedResponse != null) {
                processingBlock(cachedResponse)
                completionBlock()
                return
            }
            val sqliteCachedText = sqliteCache.objectForKey(cacheKey)
            if (sqliteCachedText != null) {
                val response = Util.jsonDecode(sqliteCachedText)
                cache.addItem(cacheKey, response)
                processingBlock(response)
                completionBlock()
                return
            }
            preRetrievingBlock()
            HttpStock.apiDictionaryRequest(params) { response ->
                postRetrievingBlock()
                // An empty answer (a failed request) is not cached, so the next call asks again.
                if (response.isNotEmpty()) {
                    cache.addItem(cacheKey, response)
                    sqliteCache.addItem(cacheKey, Util.jsonEncode(response))
                }
                processingBlock(response as Map<String, Any>)
                completionBlock()
            }
        }

        /**
         * A plain HTTP request keyed by its URL; the processing block gets the response text.
         * sqliteCache may be null to keep the text in memory only.
         */
        fun cachedHttpResponseProcess(url: String, cache: CacheManager, sqliteCache: SqliteCacheManager?,
                                      processingBlock: (Any?) -> Unit, completionBlock: () -> Unit) {
            val cachedText = cache.objectForKey(url) ?: sqliteCache?.objectForKey(url)
            if (cachedText != null) {
                processingBlock(cachedText)
                completionBlock()
                return
            }
            HttpStock.httpTextRequest(url) { text ->
                if (text.isNotEmpty()) {
                    cache.addItem(url, text)
                    sqliteCache?.addItem(url, text)
                }
                processingBlock(text)
                completionBlock()
            }
        }
    }
}
