/*
 * Makes an instance that, when invoked, also runs chartConfigChanged on the controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionChartConfigChanged15(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::chartConfigChanged
