package com.velrivo.money

/**
 * The stock quote list the stock detail's PreviousButtonAction and NextButtonAction hand to the
 * list screen for a quote that is not a crypto one; it is only constructed there.
 */
class StockQuoteList
