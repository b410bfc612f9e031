/*
 * Holds an optional popup-click callback next to an empty free method.
 */
package com.velrivo.money

class BottomComparisonView : LayoutView() {
    fun free() {
    }

    var popupItemClickedBlock: ((PopupItem) -> Unit)? = null
}
