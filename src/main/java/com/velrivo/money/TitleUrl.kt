package com.velrivo.money

/**
 * One row of the knowledge list: a title and the page it opens.
 */
class TitleUrl(val title: String, val url: String)
