/*
 * Makes an instance that, when invoked, runs changeClipColor on the given controller.
 */
package com.velrivo.money

import kotlin.reflect.KFunction0

private class SectionChangeClipColor(viewController: ChartConfigViewController) : KFunction0<Unit> by viewController::changeClipColor
