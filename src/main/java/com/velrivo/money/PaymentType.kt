/*
 * Converts stored integer codes to payment types and maps each type to its display text from
 * Language, in the same way as PaymentStatus.
 */
package com.velrivo.money

enum class PaymentType(val value: Int) {
    Cash(1),
    DebitCard(2),
    CreditCard(3),
    Transfer(4),
    Voucher(5),
    MobilePayment(6),
    WebPayment(7);

    companion object {
        fun fromInt(value: Int): PaymentType {
            // Unknown codes fall back to Cash, so 0 or 8 both give Cash, the same result as code
            // 1.
            return values().firstOrNull{ it.value == value } ?: Cash
        }

        /**
         * Has one entry for each of the seven types, so a new type needs an entry here or text
         * returns stringEmpty.
         */
        val textDictionary: Map<PaymentType, String> = mapOf<PaymentType, String>(
            PaymentType.Cash to Language.moneyPaymentTypeCash,
            PaymentType.DebitCard to Language.moneyPaymentTypeDebitCard,
            PaymentType.CreditCard to Language.moneyPaymentTypeCreditCard,
            PaymentType.Transfer to Language.moneyPaymentTypeTransfer,
            PaymentType.Voucher to Language.moneyPaymentTypeVoucher,
            PaymentType.MobilePayment to Language.moneyPaymentTypeMobilePayment,
            PaymentType.WebPayment to Language.moneyPaymentTypeWebPayment
        )

        fun text(paymentType: PaymentType): String {
            return PaymentType.textDictionary[paymentType] ?: stringEmpty
        }
    }
}
