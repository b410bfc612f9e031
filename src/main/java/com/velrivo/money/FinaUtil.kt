package com.velrivo.money

import android.util.Base64

/**
 * Client of the community post service at FINABASE_API_URL: photo upload, new posts on a symbol
 * and a symbol's post list, sent as `{controller, action, params}` dictionaries like the stock
 * API's; plus the Markdown-to-HTML conversion that previews a post before it is sent.
 */
class FinaUtil {

    companion object {

        /**
         * Uploads a photo (JPEG bytes, sent as Base64) and completes with the URL the service
         * serves it from; "" when the upload failed.
         */
        fun uploadPhoto(data: ByteArray, completion: (String) -> Unit) {
            val request = mapOf(
                "controller" to "photo",
                "action" to "upload",
                "params" to mapOf("userId" to User.currentUserId, "data" to Base64.encodeToString(data, Base64.NO_WRAP))
            )
            HttpStock.apiDictionaryRequest(FINABASE_API_URL, request) { response ->
                completion(Util.dictionaryString(response, "url"))
            }
        }

        /** Posts Markdown content on a symbol as the current user; the answer carries `result`. */
        fun createPost(symbol: String, content: String, completion: (Map<String, Any?>) -> Unit) {
            val request = mapOf(
                "controller" to "post",
                "action" to "create",
                "params" to mapOf("userId" to User.currentUserId, "name" to User.currentUser.name, "symbol" to symbol, "content" to content)
            )
            HttpStock.apiDictionaryRequest(FINABASE_API_URL, request, completion)
        }

        /** One page (newest first) of the posts on a symbol, as post dictionaries. */
        fun loadSymbolPostList(symbol: String, page: Int, completion: (List<Any>) -> Unit) {
            val request = mapOf(
                "controller" to "post",
                "action" to "list",
                "params" to mapOf("symbol" to symbol, "page" to page)
            )
            HttpStock.apiDictionaryRequest(FINABASE_API_URL, request) { response ->
                completion(Util.dictionaryDictionaryList(response, "data"))
            }
        }

        /**
         * Posts (dictionaries of post/list) as feed items, so they merge into a symbol's social
         * feed: the id gets a "fina-" prefix to stay apart from the feed's own ids.
         */
        fun finaPostListToStockTwitList(postList: List<Any>): MutableList<StockTwit> {
            val stockTwitList = mutableListOf<StockTwit>()
            for (post in postList) {
                val dictionary = post as? Map<*, *> ?: continue
                val stockTwit = StockTwit()
                stockTwit.stockTwitId = "fina-" + Util.dictionaryString(dictionary, "id")
                stockTwit.userName = Util.dictionaryString(dictionary, "name")
                stockTwit.body = Util.dictionaryString(dictionary, "content")
                stockTwit.created = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "created"))
                stockTwitList.add(stockTwit)
            }
            return stockTwitList
        }

        /**
         * Markdown as HTML: headers (#), bullet and numbered lists, paragraphs (a single line
         * break becomes <br>), images, links, bold, italic and inline code. Text is HTML-escaped
         * first, so a post cannot carry its own tags.
         */
        fun markdownToHtml(markdown: String): String {
            val html = StringBuilder()
            var listTag = stringEmpty
            val paragraph = mutableListOf<String>()
            fun closeParagraph() {
                if (paragraph.isNotEmpty()) {
                    html.append("<p>").append(paragraph.joinToString("<br>") { inlineHtml(it) }).append("</p>")
                    paragraph.clear()
                }
            }
            fun closeList() {
                if (listTag.isNotEmpty()) {
                    html.append("</").append(listTag).append(">")
                    listTag = stringEmpty
                }
            }
            for (rawLine in markdown.replace("\r\n", "\n").split("\n")) {
                val line = rawLine.trimEnd()
                val header = Regex("^(#{1,6})\\s+(.*)$").find(line)
                val bullet = Regex("^\\s*[-*+]\\s+(.*)$").find(line)
                val numbered = Regex("^\\s*\\d+[.)]\\s+(.*)$").find(line)
                when {
                    line.isBlank() -> {
                        closeParagraph()
                        closeList()
                    }
                    header != null -> {
                        closeParagraph()
                        closeList()
                        val level = header.groupValues[1].length
                        html.append("<h$level>").append(inlineHtml(header.groupValues[2])).append("</h$level>")
                    }
                    bullet != null || numbered != null -> {
                        closeParagraph()
                        val tag = if (bullet != null) "ul" else "ol"
                        if (listTag != tag) {
                            closeList()
                            html.append("<").append(tag).append(">")
                            listTag = tag
                        }
                        html.append("<li>").append(inlineHtml((bullet ?: numbered)!!.groupValues[1])).append("</li>")
                    }
                    else -> {
                        closeList()
                        paragraph.add(line)
                    }
                }
            }
            closeParagraph()
            closeList()
            return html.toString()
        }

        private fun inlineHtml(text: String): String {
            var html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            html = Regex("`([^`]+)`").replace(html, "<code>$1</code>")
            html = Regex("!\\[([^\\]]*)\\]\\(([^)\\s]+)\\)").replace(html, "<img src=\"$2\" alt=\"$1\">")
            html = Regex("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)").replace(html, "<a href=\"$2\">$1</a>")
            html = Regex("(\\*\\*|__)(.+?)\\1").replace(html, "<b>$2</b>")
            html = Regex("(?<![*\\w])([*_])(?!\\s)(.+?)(?<!\\s)\\1(?![*\\w])").replace(html, "<i>$2</i>")
            return html
        }
    }
}
