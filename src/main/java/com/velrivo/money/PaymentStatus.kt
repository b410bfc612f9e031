/*
 * Converts stored integer codes to payment statuses and maps each status to its display text from
 * Language.
 */
package com.velrivo.money

enum class PaymentStatus(val value: Int) {
    Cleared(1),
    Reconciled(2),
    Uncleared(3);

    companion object {
        fun fromInt(value: Int): PaymentStatus {
            // Unknown codes fall back to Cleared, so 0 or 4 both give Cleared.
            return values().firstOrNull{ it.value == value } ?: Cleared
        }

        val textDictionary: Map<PaymentStatus, String> = mapOf<PaymentStatus, String>(
            PaymentStatus.Cleared to Language.moneyPaymentStatusCleared,
            PaymentStatus.Reconciled to Language.moneyPaymentStatusReconciled,
            PaymentStatus.Uncleared to Language.moneyPaymentStatusUncleared
        )

        fun text(paymentStatus: PaymentStatus): String {
            // All three statuses are in textDictionary, so stringEmpty is returned only if an
            // entry is missing.
            return PaymentStatus.textDictionary[paymentStatus] ?: stringEmpty
        }
    }
}
