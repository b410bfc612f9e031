/*
 * Maps integer codes to post types; unknown codes fall back to New.
 */
package com.velrivo.money

enum class ArticlePostType(val value: Int) {
    New(1),
    Reply(2),
    Edit(3);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: ArticlePostType.New
    }
}
