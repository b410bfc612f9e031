/*
 * Keeps at most limit articles, taking them from the front of the list, and passes the result to
 * the completion block.
 */
package com.velrivo.money

class LimitedArticleList(private val limit: Int, private val completionBlock: ((List<Article>) -> Unit)) : ((List<Article>) -> Unit)
{
    override fun invoke(
        articleList: List<Article>
    )
    {
        // Example: with limit 5, a list of 8 articles yields the first 5, while a list of 3 is
        // passed on as the same object.
        if (articleList.size > limit)
        {
            completionBlock(articleList.take(limit).toMutableList())
        }
        else
        {
            completionBlock(articleList)
        }
    }
}
