/*
 * Maps each sort index to a list of strings whose first item is a field and whose last item is
 * display text. Subclasses supply these lists by overriding sortingIndexFieldText.
 * sortModalViewActionList builds one menu action per list, using the list index as the action id
 * and an empty handler.
 */
package com.velrivo.money

open class SortingObject {

    open val sortingIndexFieldText: List<List<String>> = mutableListOf()

    val sortModalViewActionList: List<ActionItem>
        get() {
            var callback = mutableListOf<ActionItem>()

            for (i: Int in sortingIndexFieldText.indices) {
                var actionItem = ActionItem.create(i, sortFieldText(i), R.drawable.icon_gray_sort) { }

                callback.add(actionItem)
            }

            return callback
        }


    /**
     * For a one-item list, sortField and sortFieldText return the same string.
     */
    fun sortField(index: Int): String {
        return fieldTextAtIndex(sortingIndexFieldText, index).first()
    }

    fun sortFieldText(index: Int): String {
        return fieldTextAtIndex(sortingIndexFieldText, index).last()
    }

    fun fieldTextAtIndex(fieldTextList: List<List<String>>, index: Int): List<String> {
        // An index past the end falls back to entry 0, so index 5 in a list of 3 gives the first
        // pair. An empty list throws from first(), and a negative index throws from the list
        // access.
        return if (index < fieldTextList.size) { fieldTextList[index] } else { fieldTextList.first() }
    }
}
