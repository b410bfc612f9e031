/*
 * Each invoke calls emptyRefresh on the controller captured at construction, so later controllers
 * are never reached.
 */
package com.velrivo.money

internal class BuildActionItemListEmptyRefresh(rec: BaseViewController) : Function0<Unit> by rec::emptyRefresh
