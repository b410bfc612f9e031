package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.charset.Charset

/**
 * HTTP client of the stock API host and of the third-party quote pages (Yahoo JSON, Sina text).
 * Requests run off the main thread; every completion runs on the main dispatcher, like the cache
 * hits of StockSnapshotUtil, so callers update their views directly.
 */
class HttpStock {

    companion object {

        /**
         * Name of the one setting (a system property) that, when set to a base such as
         * "http://127.0.0.1:8765", replaces the scheme, host and port of every request URL, so a
         * test or a start points all requests of the app at one local server.
         */
        const val serverUrlProperty = "money.serverUrl"

        /**
         * The URL a request really goes to: the given one with scheme, host and port taken from
         * the serverUrlProperty setting when it is set. Characters a URL may not hold as they
         * are (symbols such as ^GSPC) are percent-encoded.
         */
        fun requestUrl(url: String): String {
            val original = URL(url)
            val serverUrl = System.getProperty(serverUrlProperty) ?: stringEmpty
            val base = if (serverUrl.isEmpty()) original else URL(serverUrl)
            return URI(base.protocol, null, base.host, base.port, original.path, original.query, null).toASCIIString()
        }

        /**
         * Sends a `{controller, action, params}` dictionary to the stock API and completes with
         * the decoded JSON object of the answer (an empty dictionary when the request fails).
         */
        fun apiDictionaryRequest(parameters: Map<String, Any?>, completion: (Map<String, Any?>) -> Unit) {
            apiDictionaryRequest(STOCK_API_URL, parameters, completion)
        }

        /**
         * The request is POSTed as a JSON body to apiUrl; HttpApp sends its dictionaries the same
         * way to its own host.
         */
        fun apiDictionaryRequest(apiUrl: String, parameters: Map<String, Any?>, completion: (Map<String, Any?>) -> Unit) {
            val body = Util.jsonEncode(parameters)
            CoroutineScope(Dispatchers.IO).launch {
                val text = httpText(apiUrl, body, Charsets.UTF_8)
                val response: Map<String, Any?> = Util.jsonDecode(text)
                withContext(Dispatchers.Main) {
                    completion(response)
                }
            }
        }

        /**
         * Cache key of a request dictionary: identical requests give the same key, so they share
         * one cache entry.
         */
        fun apiDictionaryRequestCacheKey(parameters: Map<String, Any?>): String {
            return TextUtil.md5(STOCK_API_URL + Util.jsonEncode(parameters))
        }

        /**
         * GETs a page and completes with its text ("" when the request fails). The Sina quote
         * list answers in GBK, so its callers pass utf8 = false. An empty URL (no symbol to ask
         * for) completes with "" without a request.
         */
        fun httpTextRequest(url: String, utf8: Boolean = true, completion: (String) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                val text = if (url.isEmpty()) stringEmpty else httpText(url, null, if (utf8) Charsets.UTF_8 else Charset.forName("GBK"))
                withContext(Dispatchers.Main) {
                    completion(text)
                }
            }
        }

        /**
         * One blocking request: a GET, or a JSON POST when body is given. Any failure (no
         * connection, an error status) gives "".
         */
        private fun httpText(url: String, body: String?, charset: Charset): String {
            var connection: HttpURLConnection? = null
            return try {
                connection = URL(requestUrl(url)).openConnection() as HttpURLConnection
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                if (connection.responseCode in 200..299) {
                    connection.inputStream.use { String(it.readBytes(), charset) }
                } else {
                    stringEmpty
                }
            } catch (e: Exception) {
                stringEmpty
            } finally {
                connection?.disconnect()
            }
        }
    }
}
