package com.velrivo.money

/**
 * A rectangle of a treemap paired with the items that share it; VisualItemUtil splits the
 * rectangle further among those items.
 */
class RectListItem(val rect: CGRect, val list: List<KeyDoubleItem>) {

    companion object {
        fun create(rect: CGRect, list: List<KeyDoubleItem>): RectListItem {
            return RectListItem(rect, list)
        }
    }
}
