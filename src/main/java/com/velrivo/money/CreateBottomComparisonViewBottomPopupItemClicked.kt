/*
 * Forwards each PopupItem it is invoked with to bottomPopupItemClicked on the captured controller.
 */
package com.velrivo.money

internal class CreateBottomComparisonViewBottomPopupItemClicked(rec: BaseViewController) : Function1<PopupItem, Unit> by rec::bottomPopupItemClicked
