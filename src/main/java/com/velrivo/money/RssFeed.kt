/*
 * Keeps the user's list of news feed sources in the shared companion list instanceAll. Each source
 * has a title, a site domain, a language code and an optional keyword. The list is filled once
 * from the JSON string stored in Setting, or from a built-in default list chosen by app language
 * when that string is empty. Every add, replace, delete and move edits instanceAll in memory and
 * then rewrites the whole list to Setting through saveAll. Entries are matched first by object
 * identity and then by title, which acts as the identifier. Each instance also derives a search
 * text and a cache key from its fields.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class RssFeed {
    companion object {
        // 存储：RSS提要列表。
        val instanceAll: MutableList<RssFeed> = loadAll()

        /**
         * 创建RssFeed对象。语言使用用户设置的语言代码。
         *
         * @param title Rss Feed的标题。
         */
        fun create(title: String): RssFeed {
            // Site and keyword stay empty here, so cacheKey yields only the prefix plus the user's
            // language code.
            return create(title, stringEmpty, Setting.instance.userLanguageCode, stringEmpty)
        }

        /**
         * 创建RssFeed对象。语言为英语。
         *
         * @param title Rss Feed的标题。
         * @param site Rss Feed的站点域名。
         */
        fun create(title: String, site: String): RssFeed {
            // Unlike the three-argument overload, this one fixes the language to "en" without
            // consulting languageBySite. Every default feed built from a title and site alone is
            // tagged "en" this way.
            return create(title, site, "en", stringEmpty)
        }

        /**
         * 创建RssFeed对象。语言根据站点域名获取。
         *
         * @param title Rss Feed的标题。
         * @param site Rss Feed的站点域名。
         * @param keyword 自定义关键词。
         */
        fun create(title: String, site: String, keyword: String): RssFeed {
            // Here the language comes from the site mapping and its fallbacks, so the same site
            // can get a different language than through the two-argument overload.
            return create(title, site, languageBySite(site), keyword)
        }

        /**
         * 创建RssFeed对象。
         *
         * @param title Rss Feed的标题。
         * @param site Rss Feed的站点域名。
         * @param language 语言代码。
         * @param keyword 自定义关键词。
         */
        fun create(title: String, site: String, language: String, keyword: String): RssFeed {
            val rssFeed = RssFeed()
            rssFeed.title = title
            rssFeed.site = site
            rssFeed.language = language
            rssFeed.keyword = keyword
            return rssFeed
        }

        /**
         * 通过站点域名获取语言代码。
         */
        fun languageBySite(sitename: String): String {
            // 根据站点域名映射获取语言代码。
            var language = stringEmpty
            // An empty site skips the mapping entirely and goes straight to the fallbacks below.
            if (sitename.isNotEmpty()) {
                val mapping = StockMapping.siteLanguageMapping
                // Mapping keys are matched against the lowercased domain, so a site typed as
                // "Money.CNN.com" is looked up as "money.cnn.com".
                val sitenameLower = sitename.lowercase() // 注意：网站域名小写
                val mappedLanguage = mapping[sitenameLower]
                if (mappedLanguage != null) {
                    language = mappedLanguage
                }
                else {
                    // With no exact key, the first key that the domain ends with wins, so a
                    // subdomain inherits the language of a listed parent domain. When several keys
                    // match, the winner depends on the mapping's iteration order.
                    for ((sitename2, language2) in mapping) {
                        if (sitenameLower.endsWith(sitename2)) {
                            language = language2
                            break
                        }
                    }
                }
            }

            // 如果未找到，则根据APP的语言设置进行匹配。
            if (language.isEmpty()) {
                // Only the two Chinese codes are taken from the user setting; any other setting
                // ends in "en" below.
                val code = Setting.instance.userLanguageCode
                if (code == "zh-Hans" || code == "zh-Hant") {
                    language = code
                }
            }
            if (language.isEmpty()) {
                language = "en"
            }
            return language
        }

        /**
         * 默认的RssFeed列表。
         */
        fun defaultRssFeeds(): MutableList<RssFeed> {
            // 默认的RssFeed列表。
            return when {
                // Chooses the list by a prefix test on AppUtil.currentLanguageCode, which differs
                // from the exact userLanguageCode comparison in languageBySite.
                AppUtil.currentLanguageCode.startsWith("zh-Hans") ||
                AppUtil.currentLanguageCode.startsWith("zh-Hant") -> {
                    defaultChineseRssFeeds()
                }
                else -> {
                    defaultMainRssFeeds()
                }
            }
        }

        // 公用语言的默认RssFeed列表。
        fun defaultMainRssFeeds(): MutableList<RssFeed> {
            val rssFeedList: MutableList<RssFeed> = mutableListOf()

            // The Money
            rssFeedList.add(create("CNN, Money", site = "money.cnn.com"))
            rssFeedList.add(create("USA, Today", site = "usatoday.com"))

            // Stocks
            rssFeedList.add(create("CNBC", site = "cnbc.com"))
            rssFeedList.add(create("Yahoo, Finance", site = "finance.yahoo.com"))
            rssFeedList.add(create("Business, Insider", site = "businessinsider.com"))
            rssFeedList.add(create("Bloomberg", site = "bloomberg.com"))
            rssFeedList.add(create("BusinessWeek", site = "businessweek.com"))
            rssFeedList.add(create("The, Street", site = "thestreet.com"))

            // Journal
            rssFeedList.add(create("The, Wall, Street, Journal", site = "wsj.com"))
            rssFeedList.add(create("Forbes", site = "forbes.com"))

            // Market
            rssFeedList.add(create("MarketWatch", site = "marketwatch.com"))
            rssFeedList.add(create("Entrepreneur", site = "entrepreneur.com"))
            return rssFeedList
        }

        // 汉语语言为主的默认RssFeed列表。
        fun defaultChineseRssFeeds(): MutableList<RssFeed> {
            val rssFeedList: MutableList<RssFeed> = mutableListOf()

            // 中文财经媒体
            rssFeedList.add(create("中国财经", site = "finance.china.com.cn", language = "zh-Hans", keyword = stringEmpty))
            rssFeedList.add(create("财经网", site = "caijing.com.cn", language = "zh-Hans", keyword = stringEmpty))
            rssFeedList.add(create("中国经济网", site = "ce.cn", language = "zh-Hans", keyword = stringEmpty))
            rssFeedList.add(create("新浪财经", site = "finance.sina.com.cn", language = "zh-Hans", keyword = stringEmpty))
            rssFeedList.add(create("腾讯财经", site = "finance.qq.com", language = "zh-Hans", keyword = stringEmpty))
            rssFeedList.add(create("搜狐证券", site = "stock.sohu.com", language = "zh-Hans", keyword = stringEmpty))

            // 国际
            rssFeedList.add(create("CNN, Money", site = "money.cnn.com"))
            rssFeedList.add(create("USA, Today", site = "usatoday.com"))
            rssFeedList.add(create("CNBC", site = "cnbc.com"))
            rssFeedList.add(create("Yahoo, Finance", site = "finance.yahoo.com"))
            rssFeedList.add(create("Business, Insider", site = "businessinsider.com"))
            rssFeedList.add(create("Bloomberg", site = "bloomberg.com"))
            rssFeedList.add(create("BusinessWeek", site = "businessweek.com"))
            rssFeedList.add(create("The, Street", site = "thestreet.com"))
            rssFeedList.add(create("The, Wall, Street, Journal", site = "wsj.com"))
            rssFeedList.add(create("Forbes", site = "forbes.com"))
            return rssFeedList
        }

        /**
         * 重置RSS Feed。
         */
        fun resetToDefault() {
            // The stored string is cleared before reloading so that loadAll sees it empty and
            // rebuilds from defaultRssFeeds; reversing the two steps would reload the old list.
            // The defaults are not written back to Setting until the next save.
            Setting.instance.rssFeedList = stringEmpty
            instanceReset()
        }

        /**
         * RssFeed数据解码。
         */
        fun fromDictionary(dictionary: MutableMap<String, Any>): RssFeed {
            val rssFeed = RssFeed()
            rssFeed.title = Util.dictionaryString(dictionary, "title")
            rssFeed.site = Util.dictionaryString(dictionary, "site")
            rssFeed.language = Util.dictionaryString(dictionary, "language")
            rssFeed.keyword = Util.dictionaryString(dictionary, "keyword")
            return rssFeed
        }

        /**
         * RssFeed列表编码。
         */
        fun toDictionaryList(rssFeedList: MutableList<RssFeed>): JsonArray<JsonObject> {
            val list: JsonArray<JsonObject> = JsonArray()
            for (rssFeed in rssFeedList) {
                list.add(rssFeed.toDictionary())
            }
            return list
        }

        /**
         * RssFeed列表解码。
         */
        fun fromDictionaryList(rssFeedItemList: MutableList<MutableMap<String, Any>>): MutableList<RssFeed> {
            val rssFeedList: MutableList<RssFeed> = mutableListOf()
            for (rssFeedItem in rssFeedItemList) {
                rssFeedList.add(fromDictionary(rssFeedItem))
            }
            return rssFeedList
        }

        // ---------------------------------------------------------------------------------------------------
        // 全部实例加载，保存。

        /**
         * 重置RssFeed列表。
         */
        fun instanceReset() {
            instanceAll.replaceWith(loadAll())
        }

        /**
         * 保存：RssFeed列表。
         */
        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * 加载RssFeed列表。
         */
        fun loadAll(): MutableList<RssFeed> {
            val rssFeedList: MutableList<RssFeed> = mutableListOf()
            // Only an empty stored string selects the defaults; any other value is decoded as a
            // list of dictionaries, each turned into a feed by fromDictionary.
            if (Setting.instance.rssFeedList.isEmpty()) {
                // 默认的RssFeed列表。
                rssFeedList.addAll(defaultRssFeeds())
            }
            else {
                // 加载存储的RssFeed列表。
                val rssFeedItemList = Util.jsonListDecode(Setting.instance.rssFeedList)
                for (item in rssFeedItemList) {
                    rssFeedList.add(fromDictionary(item.toMutableMap()))
                }
            }
            return rssFeedList
        }

        /**
         * 保存：RssFeed列表。
         */
        fun saveAll(allRssFeed: MutableList<RssFeed>) {
            // Rewrites the whole list each time in its current order, so reorderings from move
            // persist. The keys come from toDictionary and must stay in step with fromDictionary.
            Setting.instance.rssFeedList = Util.jsonEncode(toDictionaryList(allRssFeed))
        }

        /**
         * 判断名称Title是否是唯一的。
         */
        fun isIdentifierUniqueInStorage(title: String): Boolean {
            // Checks the in-memory instanceAll rather than the stored string, so entries added but
            // not yet saved already count.
            return rssFeedInStorageWithTitle(title) == null
        }

        /**
         * 名称Title定位RssFeed实例。
         */
        fun rssFeedInStorageWithTitle(title: String): RssFeed? {
            for (rssFeed in instanceAll) {
                // Titles are compared exactly, case included, and the first match is returned if
                // several share a title.
                if (rssFeed.title == title) {
                    return rssFeed
                }
            }
            return null
        }

        /**
         * RssFeed对象——保存操作。
         *
         * 若已存在存储，直接保存存储中的RssFeed对象，使其信息同步修改。若存在相同标题的对象，则替换之。不存在，则追加保存到列表。
         */
        fun save(rssFeed: RssFeed): Boolean {
            // When this very object is in the list, edits to its fields are already visible in
            // instanceAll, so only persisting is needed.
            if (rssFeed.isInStorage()) {
                saveInstanceAll()
            }
            else {
                val rssFeedInStorage = rssFeed.counterpartInStorage()
                if (rssFeedInStorage != null) {
                    // The counterpart was taken from instanceAll itself, so indexOf finds it, and
                    // the new object takes its place at the same position, keeping the list order.
                    val index = instanceAll.indexOf(rssFeedInStorage)
                    if (index != -1) {
                        instanceAll[index] = rssFeed
                        saveInstanceAll()
                    }
                }
                else {
                    // 追加保存到列表。
                    instanceAll.add(rssFeed)
                    saveInstanceAll()
                }
            }
            // Returns true on every path, so callers cannot use the result to tell an append from
            // a replacement.
            return true
        }

        /**
         * RssFeed对象——删除操作。
         */
        fun delete(rssFeed: RssFeed): Boolean {
            // Removes either the same object or a stored one with the same title. False means
            // neither was found, and storage is left untouched.
            val rssFeedInStorage = rssFeed.rssFeedInStorage()
            if (rssFeedInStorage != null) {
                instanceAll.remove(rssFeedInStorage)
                saveInstanceAll()
                return true
            }
            return false
        }

        /**
         * 按索引位置，删除RssFeed记录。
         */
        fun deleteAtIndex(index: Int): Boolean {
            // Out-of-range indexes, negative ones included, return false without saving.
            if (index >= 0 && index < instanceAll.size) {
                instanceAll.removeAt(index)
                saveInstanceAll()
                return true
            }
            return false
        }

        /**
         * 列表位置移动。
         */
        fun move(fromIndex: Int, toIndex: Int): Boolean {
            if (fromIndex < 0 || fromIndex >= instanceAll.size) {
                return false
            }
            if (toIndex < 0 || toIndex >= instanceAll.size) {
                return false
            }

            // toIndex refers to the list after removal. Example: with [A, B, C], move(0, 2)
            // removes A to give [B, C], then inserts at 2 to give [B, C, A]. Because toIndex is at
            // most size - 1 before removal, it never lies past the end afterwards.
            val rssFeed = instanceAll[fromIndex]
            instanceAll.removeAt(fromIndex)
            instanceAll.add(toIndex, rssFeed)
            saveInstanceAll()
            return true
        }
    }
    // ---------------------------------------------------------------------------------------------------

    // RSS提要标题
    var title: String = stringEmpty

    // RSS提要的站点域名。注意：非完整的RSS提要地址。
    // 格式，例如：money.cnn.com，yahoo.com。
    var site: String = stringEmpty

    // -----------------------------------------------------------------------------------------------
    // 下面属性用于RSS提要搜索。

    // 语言代码ISO表示法。
    // 格式，例如：zh-Hans等。
    var language: String = stringEmpty

    // 自定义关键词。
    var keyword: String = stringEmpty

    /**
     * RSS提要搜索缓存键。
     */
    fun cacheKey(): String {
        // 可变。
        var key = "rssFeedSearch"

        // 站点域名。
        if (site.isNotEmpty()) {
            // Non-empty parts are appended with hyphens in site, language, keyword order, and
            // empty parts are skipped. Example: site "cnbc.com", language "en" and no keyword give
            // "rssFeedSearch-cnbc.com-en".
            key = String.format("%s-%s", key, site)
        }

        // 语言代码ISO表示法。
        if (language.isNotEmpty()) {
            key = String.format(("%s-%s"), key, language)
        }

        // 关键词。
        if (keyword.isNotEmpty()) {
            key = String.format("%s-%s", key, keyword)
        }
        return key
    }

    /**
     * RSS提要搜索文本。
     */
    fun searchText(): String {
        // 语言。
        if (language.isEmpty()) {
            // Fills in and keeps the language on the object, so a later cacheKey call includes it
            // even if the language was empty before.
            language = languageBySite(site)
        }

        // 语言关键词。
        var searchText = StockUtil.searchKeyword(language)

        // 自定义关键词。
        if (keyword.isNotEmpty()) {
            // The custom keyword follows the language's search keyword, separated by a comma and a
            // space.
            searchText = String.format("%s, %s", searchText, keyword)
        }

        return searchText
    }

    /**
     * RssFeed数据编码。
     */
    fun toDictionary(): JsonObject {
        // These four keys are exactly the ones fromDictionary reads back.
        val dictionary: JsonObject = JsonObject()
        dictionary["title"] = title
        dictionary["site"] = site
        dictionary["language"] = language
        dictionary["keyword"] = keyword
        return dictionary
    }

    /**
     * 当前对象是否在存储中。
     */
    fun isInStorage(): Boolean {
        for (rssFeed in instanceAll) {
            // RssFeed does not override equals, so == is a reference comparison here; a copy with
            // identical fields does not count as stored.
            if (rssFeed == this) {
                return true
            }
        }
        return false
    }

    /**
     * 对应存储中的RssFeed对象。
     */
    fun counterpartInStorage(): RssFeed? {
        for (rssFeed in instanceAll) {
            // Unlike isInStorage, this matches by title, so it can return a different object that
            // shares the title.
            if (rssFeed.title == title) {
                return rssFeed
            }
        }
        return null
    }

    /**
     * RssFeed对象已存在本地存储。
     *
     * @return 存储中的RssFeed对象。包括：不同实例，相同标题。
     */
    fun rssFeedInStorage(): RssFeed? {
        // Identity is tried first, so a stored object returns itself; otherwise the result is the
        // stored object with the same title, or null.
        return if (isInStorage()) this else counterpartInStorage()
    }
}
