/*
 * Makes an instance that, when invoked, runs toggleTableEditing on the given controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class ToolbarToggleTableEditing(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::toggleTableEditing
