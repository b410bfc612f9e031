package com.velrivo.money

/**
 * Another emptyRefresh adapter; invoking it refreshes through the controller supplied at
 * construction.
 */
internal class InitBottomToolbarToolbarItemListEmptyRefresh(rec: BaseViewController) : Function0<Unit> by rec::emptyRefresh
