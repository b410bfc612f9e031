/*
 * Holds one non-null payload of any type in a read-only property.
 */
package com.velrivo.money

class Notification(val item: Any) {
}
