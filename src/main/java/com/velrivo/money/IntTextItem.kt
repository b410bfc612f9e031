/*
 * Pairs an integer key with the text shown for it in option lists.
 */
package com.velrivo.money

class IntTextItem(var key: Int, var text: String)
