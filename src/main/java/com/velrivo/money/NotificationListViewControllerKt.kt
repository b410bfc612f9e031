/*
 * Holds a file-level list size constant under the JvmName class name.
 */
@file:JvmName("NotificationListViewControllerKt")

package com.velrivo.money

const val LIST_LIMIT = 50
