/*
 * Makes an instance that, when invoked, runs showChartScaleListViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionShowChartScaleList(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showChartScaleListViewController
