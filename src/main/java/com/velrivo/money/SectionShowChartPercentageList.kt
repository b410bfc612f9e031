/*
 * Makes an instance that, when invoked, runs showChartPercentageListViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionShowChartPercentageList(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showChartPercentageListViewController
