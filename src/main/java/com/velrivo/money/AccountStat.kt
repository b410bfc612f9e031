/*
 * Holds the total gain and the counts of all, winning and losing transactions for an account. It
 * can fold another stat into this one, converting that stat's gain by a rate. The companion
 * creates zeroed stats and maps field keys to display labels.
 */
package com.velrivo.money

class AccountStat {
    var gain: Double = 0.0
    var countOfTransaction = 0
    var countOfTransactionWin = 0
    var countOfTransactionLoss = 0

    /**
     * Only gain is scaled by currencyConversionRate, and the counts are added as they are.
     * Example: gain 10.0 merged with a stat of gain 5.0 at rate 1.2 gives 16.0.
     */
    fun mergeWithAccountStat(accountStat: AccountStat, currencyConversionRate: Double) {
        gain += accountStat.gain * currencyConversionRate
        countOfTransaction += accountStat.countOfTransaction
        countOfTransactionWin += accountStat.countOfTransactionWin
        countOfTransactionLoss += accountStat.countOfTransactionLoss
    }

    companion object {
        fun create(): AccountStat {
            val accountStat = AccountStat()
            accountStat.gain = 0.0
            accountStat.countOfTransaction = 0
            accountStat.countOfTransactionWin = 0
            accountStat.countOfTransactionLoss = 0
            return accountStat
        }

        fun calculateAccountStat(account: Account, accountSince: Account): AccountStat {
            // Returns a zeroed stat whatever accounts are passed in.
            return AccountStat.create()
        }

        /**
         * The first three keys use Language strings and the rest use fixed English labels. Any key
         * not listed, including a misspelled one, falls through to "Total Gain".
         */
        fun displayFieldText(field: String): String {
            when (field) {
                "gain" -> return Language.stockLabelTotalGain
                "realizedGain" -> return Language.stockRealizedGain
                "dayGain" -> return Language.stockLabelDayGain
                "ytdGain" -> return "Ytd Gain"
                "y1Gain" -> return "Y1 Gain"
                "profit" -> return "Total Profit"
                "ytfProfit" -> return "Ytd Profit"
                "y1Profit" -> return "Y1 Profit"
                "ytdRealizedGain" -> return "Ytd Realized Gain"
                "y1RealizedGain" -> return "Y1 Realized Gain"
            }
            return "Total Gain"
        }
    }
}
