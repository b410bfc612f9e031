package com.velrivo.money

/**
 * Gives any no-argument lambda a named Function0 type; invoke simply runs that lambda.
 */
internal class SetNavigationButtonRightMethod(private val method: () -> Unit) : Function0<Unit> by method
