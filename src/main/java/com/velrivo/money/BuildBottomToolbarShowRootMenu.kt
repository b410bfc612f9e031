/*
 * Wraps showRootMenu as a no-argument function whose receiver cannot change after construction.
 */
package com.velrivo.money

internal class BuildBottomToolbarShowRootMenu(rec: BaseViewController) : Function0<Unit> by rec::showRootMenu
