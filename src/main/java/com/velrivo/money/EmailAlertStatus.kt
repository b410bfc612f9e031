/*
 * Email alert states keyed by a stored integer; any unknown integer maps to Queued.
 */
package com.velrivo.money

enum class EmailAlertStatus(val value: Int) {
	Queued(1),
	Sent(2),
	Failed(99);

    companion object {
        fun fromInt(value: Int): EmailAlertStatus = EmailAlertStatus.values().firstOrNull { it.value == value } ?: Queued
    }
}
