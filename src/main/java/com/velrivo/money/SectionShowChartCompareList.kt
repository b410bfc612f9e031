/*
 * Makes an instance that, when invoked, runs showChartCompareListViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionShowChartCompareList(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showChartCompareListViewController
