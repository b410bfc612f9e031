/*
 * For each raw response string, starts a coroutine on the main dispatcher. That coroutine runs
 * loadChineseStockNews, which parses the articles and hands them to the completion block.
 */
package com.velrivo.money

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChineseStockNewsResponseHandler(private val completionBlock: ((List<Article>) -> Unit)) : ((String) -> Unit)
{
    override fun invoke(responseDictionaryString: String)
    {
        // A new scope is created on each call and is not kept, so the launched job cannot be
        // cancelled from here.
        CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            loadChineseStockNews(responseDictionaryString, completionBlock)
        }
    }
}
