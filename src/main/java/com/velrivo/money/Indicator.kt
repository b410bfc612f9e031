/*
 * Creates one shared TA-Lib Core instance at package level for indicator calculations.
 */
package com.velrivo.money

import com.tictactec.ta.lib.Core

val talib = Core()
