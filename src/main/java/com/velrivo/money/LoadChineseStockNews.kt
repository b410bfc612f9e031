/*
 * Parses the articles in a child coroutine of the caller's scope and suspends until parsing
 * finishes. It then passes the parsed list to the completion block.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadChineseStockNews(
    responseDictionaryString: String,
    completionBlock: ((List<Article>) -> Unit)
)
{
    // async inherits the scope's dispatcher, so when called from ChineseStockNewsResponseHandler
    // the parsing also runs on the main dispatcher.
    val deferredParseChineseArticles = async {
        chineseStockNewsDoInBackground(responseDictionaryString)
    }

    val parseChineseArticleResult: List<Article> = deferredParseChineseArticles.await()

    completionBlock(parseChineseArticleResult)
}
