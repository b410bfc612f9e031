/*
 * Makes an instance that, when invoked, runs showChartSelectViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class ActionItemShowChartSelect(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showChartSelectViewController
