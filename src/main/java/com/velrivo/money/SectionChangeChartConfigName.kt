/*
 * Makes an instance that, when invoked, runs changeChartConfigName on the given controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionChangeChartConfigName(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::changeChartConfigName
