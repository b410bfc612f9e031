/*
 * Makes an instance that, when invoked, runs applyToSystemChartConfigAlert on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class ActionItemApplyToSystemChartConfig(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::applyToSystemChartConfigAlert
