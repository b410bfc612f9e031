/*
 * Singleton function object that returns an article's articleId as a CharSequence.
 */
package com.velrivo.money

object ArticleIdSelector : (Article) -> CharSequence
{
    override fun invoke(
        article: Article
    ): CharSequence
    {
        return article.articleId
    }
}
