package com.velrivo.money

/**
 * Shared five-column body of the statistics cells (stock, crypto, option): a caption column and a
 * value column on the left, a free centre, a caption column and a value column on the right. The
 * subclasses fill each column with their own rows and lay the columns out.
 */
open class CellStockStatisticsBase : BaseTableViewCell() {
    val containerLeftLabel = LayoutView()
    val containerLeft = LayoutView()
    val containerCenter = LayoutView()
    val containerRightLabel = LayoutView()
    val containerRight = LayoutView()

    init {
        accessoryViewType = AccessoryViewType.None
    }
}
