package com.velrivo.money

/**
 * One tag as the tag picker of a stock shows it: the tag and whether the stock carries it.
 */
class TagCollection(val tag: Tag, var selected: Boolean) {

    companion object {
        /** The tags the stock carries first, then the others, each part by tag name. */
        fun sortedTagCollectionList(tagCollectionList: List<TagCollection>): List<TagCollection> {
            return tagCollectionList.sortedWith(compareBy({ !it.selected }, { it.tag.name.lowercase() }))
        }
    }
}
