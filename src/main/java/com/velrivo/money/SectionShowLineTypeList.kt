/*
 * Makes an instance that, when invoked, runs showLineTypeListViewController on the given
 * controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionShowLineTypeList(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::showLineTypeListViewController
