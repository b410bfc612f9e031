/*
 * Makes an instance that, when invoked, runs resetChartConfigAlert on the given controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class ActionItemResetChartConfig(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::resetChartConfigAlert
