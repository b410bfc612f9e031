/*
 * Maps stored integer codes 1 to 7 to cash transaction kinds through fromInt.
 */
package com.velrivo.money

enum class CashTransactionType constructor(val value: Int) {
    Deposit(1),
    Withdrawal(2),
    Dividend(3),
    InterestEarned(4),
    InterestPaid(5),
    OtherEarned(6),
    OtherPaid(7);

    companion object {

        fun fromInt(value: Int): CashTransactionType {
            for (type in CashTransactionType.values()) {
                if (type.value == value) {
                    return type
                }
            }
            // Any unmatched code, such as 0 or 8, falls back to Deposit.
            return Deposit
        }
    }
}
