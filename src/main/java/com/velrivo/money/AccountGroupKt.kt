/*
 * Two constant account group id strings, single and all.
 */
package com.velrivo.money

const val accountGroupIdSingle = "single"
const val accountGroupIdAll = "all"
