/*
 * Exposes the given controller's navLeftClicked as a plain Function0, so callers can invoke it
 * without holding the controller.
 */
package com.velrivo.money

internal class BuildBottomToolbarNavLeftClicked(rec: BaseViewController) : Function0<Unit> by rec::navLeftClicked
