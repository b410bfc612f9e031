/*
 * Calling this callback runs toggleBottomPopupView on the controller given to its constructor.
 */
package com.velrivo.money

internal class BuildBottomToolbarToggleBottomPopupView(rec: BaseViewController) : Function0<Unit> by rec::toggleBottomPopupView
