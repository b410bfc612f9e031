/*
 * Opens a web view for the chosen SEC filing, titled with the current symbol and the filings
 * section name.
 */
package com.velrivo.money

internal class CellViewBindItemOpenSecFiling(
    private val selectedSecFiling: SecFiling,
    private val controller: StockQuoteDetailViewController
) : () -> Unit {
    override fun invoke() {
        val url = selectedSecFiling.url
        // An empty url falls back to edgarUrl.
        val detailUrl = if (url.isEmpty()) selectedSecFiling.edgarUrl else url
        controller.showWebViewController(
            detailUrl,
            controller.stockQuote.symbol,
            Language.stockSectionSecFilings
        )
    }
}
