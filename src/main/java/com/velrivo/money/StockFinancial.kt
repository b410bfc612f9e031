package com.velrivo.money

/**
 * A symbol's financial statements, each a list of line items, by quarter and by year.
 */
class StockFinancial {
    var incomeStatementQuarterlyList: List<StockFinancialItem> = listOf()
    var balanceSheetStatementQuarterlyList: List<StockFinancialItem> = listOf()
    var cashflowStatementQuarterlyList: List<StockFinancialItem> = listOf()
    var metricStatementQuarterlyList: List<StockFinancialItem> = listOf()
    var incomeStatementAnnualList: List<StockFinancialItem> = listOf()
    var balanceSheetStatementAnnualList: List<StockFinancialItem> = listOf()
    var cashflowStatementAnnualList: List<StockFinancialItem> = listOf()
    var metricStatementAnnualList: List<StockFinancialItem> = listOf()

    /**
     * Quarterly statements exist when any quarterly list has items.
     */
    val hasQuarterlyStatement: Boolean
        get() = incomeStatementQuarterlyList.isNotEmpty() || balanceSheetStatementQuarterlyList.isNotEmpty() ||
                cashflowStatementQuarterlyList.isNotEmpty() || metricStatementQuarterlyList.isNotEmpty()

    /**
     * Nothing loaded yet: no statement of either period has items.
     */
    fun isEmpty(): Boolean {
        return !hasQuarterlyStatement && incomeStatementAnnualList.isEmpty() && balanceSheetStatementAnnualList.isEmpty() &&
                cashflowStatementAnnualList.isEmpty() && metricStatementAnnualList.isEmpty()
    }
}
