/*
 * Passes each PopupItem argument directly to the bound controller's popupItemClicked.
 */
package com.velrivo.money

internal class CreateBottomPopupViewPopupItemClicked(rec: BaseViewController) : Function1<PopupItem, Unit> by rec::popupItemClicked
