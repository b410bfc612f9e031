package com.velrivo.money

/**
 * Gives the row holder the name `ListView.ItemViewHolder`, under which list screens refer to the
 * holder their cellViewBindItem receives.
 */
class ListView {
    typealias ItemViewHolder = com.velrivo.money.ItemViewHolder
}
