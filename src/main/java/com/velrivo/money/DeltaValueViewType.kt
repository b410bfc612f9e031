package com.velrivo.money

/**
 * The look of a DeltaValueView per host: a quote row (Standard, the default), a portfolio summary,
 * a compact chart tile (one line, percentage only) and the stock detail header.
 */
enum class DeltaValueViewType(val value: Int) {
    DeltaValueViewStandard(0),
    DeltaValueViewPortfolio(1),
    DeltaValueViewStockCompact(2),
    DeltaValueViewStockDetail(3)
}
