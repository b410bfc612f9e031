/*
 * Each invoke forwards to showPopupMenuView on the one controller bound when this callback was
 * built.
 */
package com.velrivo.money

internal class BuildBottomToolbarShowPopupMenuView(rec: BaseViewController) : Function0<Unit> by rec::showPopupMenuView
