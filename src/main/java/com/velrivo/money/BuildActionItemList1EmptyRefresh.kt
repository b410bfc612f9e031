/*
 * Turns one controller's emptyRefresh into a no-argument callback; the controller is fixed when
 * the callback is constructed.
 */
package com.velrivo.money

internal class BuildActionItemList1EmptyRefresh(rec: BaseViewController) : Function0<Unit> by rec::emptyRefresh
