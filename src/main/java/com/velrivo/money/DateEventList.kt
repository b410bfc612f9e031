/*
 * Groups events under one date with client and event counts and money totals, and keeps one shared
 * instance on the companion object.
 */
package com.velrivo.money

import java.util.ArrayList

class DateEventList : SortingObject() {
    var date = getDateEmpty()

    var clientCount = 0
    var eventCount = 0
    var paid = 0.0
    var subtotal = 0.0
    var tax = 0.0
    var total = 0.0
    var unpaid = 0.0

    /**
     * Each inner list pairs a field key with its Language text for sorting.
     */
    override val sortingIndexFieldText = mutableListOf(mutableListOf("date", Language.date),
        mutableListOf("total", Language.total),
        mutableListOf("tax", Language.tax),
        mutableListOf("paid", Language.paid),
        mutableListOf("unpaid", Language.unpaid))

    var eventList: MutableList<Event> = ArrayList() // 对象集合

    companion object {
        val instance = DateEventList()
    }
}
