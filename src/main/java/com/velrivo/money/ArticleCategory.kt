package com.velrivo.money

/**
 * Category of a news article, e.g. a feed's topic; its name is kept with the article in the
 * reading history.
 */
class ArticleCategory {
    var categoryId: String = stringEmpty
    var categoryName: String = stringEmpty
}
