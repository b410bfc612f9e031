/*
 * Lists account types with fixed integer codes and maps each one to a localized display name.
 * fromInt turns a stored code back into a type and falls back to General for an unknown code. text
 * reads names from a cached dictionary, which is built when the companion is first used and must
 * be rebuilt with reloadDictionary after the Language strings change.
 */
package com.velrivo.money

enum class AccountType(val value: Int) {
    General(1),
    Cash(2),
    CurrentAccount(3),
    CreditCard(4),
    SavingAccount(5),
    Bonus(6),
    Insurance(7),
    Investment(8),
    Loan(9),
    Mortgate(10),
    AccountWithOverdraft(11);

    companion object {
        fun fromInt(value: Int): AccountType {
            // Example: fromInt(11) gives AccountWithOverdraft, while fromInt(0) or fromInt(12)
            // gives General.
            return AccountType.values().firstOrNull { it.value == value } ?: General
        }

        /**
         * This captures the Language values at that moment, so later language changes show only
         * after reloadDictionary.
         */
        var textDictionary = buildTextDictionary()

        fun reloadDictionary() {
            textDictionary = buildTextDictionary()
        }

        fun buildTextDictionary(): Map<AccountType, String> {
            return mapOf(
                AccountType.General to Language.moneyAccountTypeGeneral,
                AccountType.Cash to Language.moneyAccountTypeCash,
                AccountType.CurrentAccount to Language.moneyAccountTypeCurrentAccount,
                AccountType.CreditCard to Language.moneyAccountTypeCreditCard,
                AccountType.SavingAccount to Language.moneyAccountTypeSavingAccount,
                AccountType.Bonus to Language.moneyAccountTypeBonus,
                AccountType.Insurance to Language.moneyAccountTypeInsurance,
                AccountType.Investment to Language.moneyAccountTypeInvestment,
                AccountType.Loan to Language.moneyAccountTypeLoan,
                AccountType.Mortgate to Language.moneyAccountTypeMortgate,
                AccountType.AccountWithOverdraft to Language.moneyAccountTypeAccountWithOverdraft,
            )
        }

        fun text(accountType: AccountType): String {
            // Every current constant has an entry, so the empty fallback is reached only by a
            // constant that is missing from buildTextDictionary.
            return textDictionary[accountType] ?: getStringEmpty()
        }
    }
}
