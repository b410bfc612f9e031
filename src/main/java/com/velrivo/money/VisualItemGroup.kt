/*
 * A tree of chart entries. Its value adds every leaf's valueVisual recursively and is recomputed
 * on each read.
 */
package com.velrivo.money

class VisualItemGroup {
    var name: String = stringEmpty
    var item: Any? = null
    var visualItemList: MutableList<VisualItem> = mutableListOf()
    var visualItemGroupList: MutableList<VisualItemGroup> = mutableListOf()
    val value: Double get()  = visualItemList.sumByDouble { it.valueVisual } + visualItemGroupList.sumByDouble { it.value }
}
