/*
 * Makes an instance that, when invoked, runs changeBackgroundColor on the given controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionChangeBackgroundColor(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::changeBackgroundColor
