package com.velrivo.money

/**
 * A row of the watched-option list: the same two-line option row (side and strike, last price,
 * change, summary and trade date) as the detail screen's watched options; a tap opens the option.
 */
class CellStockOption : CellWatchedStockOption()
