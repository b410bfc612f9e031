/*
 * Makes an instance that, when invoked, runs showChartPeriodListViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionShowChartPeriodList(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showChartPeriodListViewController
