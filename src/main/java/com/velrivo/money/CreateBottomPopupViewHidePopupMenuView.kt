/*
 * Binds hidePopupMenuView to one controller so it can be stored and run later as a Function0.
 */
package com.velrivo.money

internal class CreateBottomPopupViewHidePopupMenuView(rec: BaseViewController) : Function0<Unit> by rec::hidePopupMenuView
