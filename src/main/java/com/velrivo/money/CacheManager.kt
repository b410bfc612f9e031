package com.velrivo.money

import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide memory cache of API results, quotes and rates; the in-memory twin of
 * SqliteCacheManager. Each instance keeps its items for ttl seconds; an expired item reads as
 * null, so the caller loads it again.
 */
class CacheManager(val ttl: Int) {
    private class CacheItem(val value: Any, val expire: Date)

    private val itemDictionary = ConcurrentHashMap<String, CacheItem>()

    fun addItem(key: String, value: Any) {
        if (DEBUG_DISABLE_CACHE_MANAGER) {
            return
        }
        itemDictionary[versionCacheKey(key)] = CacheItem(value, Util.datetimeAddSecond(Util.now, ttl))
    }

    /**
     * The stored value, or null when missing or expired (an expired item is dropped).
     */
    fun objectForKey(key: String): Any? {
        val versionCacheKey = versionCacheKey(key)
        val item = itemDictionary[versionCacheKey] ?: return null
        if (item.expire > Util.now) {
            return item.value
        }
        itemDictionary.remove(versionCacheKey)
        return null
    }

    companion object {
        /**
         * One instance per cacheId, as SqliteCacheManager keeps them.
         */
        val appCacheDictionary = ConcurrentHashMap<String, CacheManager>()

        val appCacheOneMinute: CacheManager
            @JvmName("appCacheOneMinuteProperty")
            get() = appCache(60, "60*1")

        val appCacheThreeMinute: CacheManager
            @JvmName("appCacheThreeMinuteProperty")
            get() = appCache(60 * 3, "60*3")

        val appCacheFiveMinute: CacheManager
            get() = appCache(60 * 5, "60*5")

        val appCacheTenMinute: CacheManager
            get() = appCache(60 * 10, "60*10")

        val appCacheOneDay: CacheManager
            get() = appCache(60 * 60 * 24, "60*60*24")

        /**
         * Java-style twin of appCacheOneMinute.
         */
        fun getAppCacheOneMinute(): CacheManager {
            return appCacheOneMinute
        }

        /**
         * Java-style twin of appCacheThreeMinute.
         */
        fun getAppCacheThreeMinute(): CacheManager {
            return appCacheThreeMinute
        }

        /**
         * The first call for a cacheId fixes its ttl.
         */
        fun appCache(seconds: Int, cacheId: String): CacheManager {
            return appCacheDictionary.getOrPut(cacheId) { CacheManager(seconds) }
        }

        /**
         * Keys carry the cache version, so a new version never reads items of an older one.
         */
        fun versionCacheKey(key: String): String {
            return CACHE_VERSION + ":" + key
        }
    }
}
