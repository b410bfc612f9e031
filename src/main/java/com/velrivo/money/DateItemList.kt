/*
 * Pairs one date with the notification items listed under it.
 */
package com.velrivo.money

import java.util.ArrayList

class DateItemList {
    var date = getDateEmpty()

    var itemList: MutableList<NotificationItem> = ArrayList()
}
