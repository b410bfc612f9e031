/*
 * Property reference that reads articleId from an Article, usable as a mapping function.
 */
package com.velrivo.money

val articleIdMapping = Article::articleId
