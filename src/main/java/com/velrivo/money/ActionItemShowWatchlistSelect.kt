/*
 * Makes an instance that, when invoked, runs showWatchlistSelectViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class ActionItemShowWatchlistSelect(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showWatchlistSelectViewController
