/*
 * Pairs a text and a color with an item of any type, all mutable.
 */
package com.velrivo.money

class TextColor(var item: Any, var text: String, var color: Int)
