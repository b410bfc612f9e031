package com.velrivo.money

/**
 * The crypto quote list the stock detail's PreviousButtonAction and NextButtonAction hand to the
 * list screen for a crypto quote; it is only constructed there.
 */
class CryptoQuoteList
