package com.velrivo.money

/**
 * A key with a number and an optional payload: a currency with its balance sum (Account), or a
 * visual item with the value that sizes its rectangle (VisualItemUtil, VisualItemListView,
 * VisualItemGroupView, which keep the object the rectangle stands for in item).
 */
class KeyDoubleItem {
    var key = stringEmpty
    var value = 0.0
    /** The object the key and value describe; callers cast it back to their own type. */
    var item: Any? = null

    companion object {
        /** An item that carries only a value, such as the sum of one group of rectangles. */
        fun create(value: Double): KeyDoubleItem {
            val result = KeyDoubleItem()
            result.value = value
            return result
        }

        fun create(key: String, value: Double, item: Any?): KeyDoubleItem {
            val result = KeyDoubleItem()
            result.key = key
            result.value = value
            result.item = item
            return result
        }
    }
}
