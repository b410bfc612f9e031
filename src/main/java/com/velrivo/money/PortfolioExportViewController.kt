/*
 * Shows a table of export actions for one portfolio, where each row is a single-cell section whose
 * tap block calls one method here. Copying to the clipboard and PDF export pass the portfolio to
 * helper classes, and the PDF is shared once it has been generated. The two watchlist actions ask
 * for confirmation first, then overwrite or merge the main watchlist's symbols and save all
 * watchlists. The portfolio should be set before viewDidLoad, because the title reads its name
 * there.
 */
package com.velrivo.money

import android.os.Environment
import android.view.View
import java.io.File

class PortfolioExportViewController : TableViewController() {
    /**
     * Read by every action and by the title. The default is an empty Portfolio.
     */
    var portfolio : Portfolio = Portfolio()
    /**
     * Used only by the PDF export to choose the chart span. The default is one day.
     */
    var chartRange : StockChartRangeType = StockChartRangeType.OneDay

    override fun viewDidLoad() {
        super.viewDidLoad()
        this.setNavigationTitle(Language.portfolioExport, portfolio.name)
    }

    /**
     * Adds five sections in display order, each holding exactly one cell, which is the shape
     * viewForItemInSection depends on.
     */
    override fun buildSectionList() {
        super.buildSectionList()

        val cellCopyToClipboard = CellTopBottom()
        cellCopyToClipboard.labelTop.text = Language.stockMenuCopyToClipboard
        cellCopyToClipboard.labelBottom.text = "Portfolio positions"
        cellCopyToClipboard.cellSelectedBlock = {
            this.copyToClipboard()
        }
        this.addSingleCellSection(cellCopyToClipboard)

        val cellExportPdf = CellTopBottom()
        cellExportPdf.labelTop.text = "Export to PDF file"
        cellExportPdf.labelBottom.text = "Portfolio charts, positions, transactions"
        cellExportPdf.cellSelectedBlock = {
            this.exportToPdfFile()
        }
        this.addSingleCellSection(cellExportPdf)

        val cellExportExcel = CellTopBottom()
        cellExportExcel.labelTop.text = "Export to Excel file"
        cellExportExcel.labelBottom.text = "Portfolio positions, cashes, dividends, transactions"
        cellExportExcel.cellSelectedBlock = {
            this.exportToExcelFile()
        }
        this.addSingleCellSection(cellExportExcel)

        val cellSaveToMainWatchlist = CellTopBottom()
        cellSaveToMainWatchlist.labelTop.text = "Save to Main Watchlist"
        cellSaveToMainWatchlist.labelBottom.text = "Portfolio stocks - overwrite main watchlist"
        cellSaveToMainWatchlist.cellSelectedBlock = {
            this.saveToMainWatchlistAlert()
        }
        this.addSingleCellSection(cellSaveToMainWatchlist)

        val cellAppendToMainWatchlist = CellTopBottom()
        cellAppendToMainWatchlist.labelTop.text = "Append to Main Watchlist"
        cellAppendToMainWatchlist.labelBottom.text = "Portfolio stocks - append to main watchlist"
        cellAppendToMainWatchlist.cellSelectedBlock = {
            this.appendToMainWatchlistAlert()
        }
        this.addSingleCellSection(cellAppendToMainWatchlist)
    }

    fun copyToClipboard() {
        PortfolioExportUtil.copyToClipboard(portfolio)
        showAnimatedMessage("Copied data to clipboard.")
    }

    fun exportToExcelFile() {
        // Excel export is currently disabled.
    }

    fun exportToCsvFile() {
        showLoadingView()
        UiUtil.delay(100) {
            val filenamne = File(UiUtil.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "portfolio.csv").absolutePath
            PortfolioExportUtil.exportToCsvFile(portfolio, filenamne)
            AppUtil.shareCsvFile(filenamne)
            hideLoadingView()
        }
    }

    fun exportToPdfFile() {
        showLoadingView()
        val pdf = PortfolioPdf()
        pdf.setPortfolio(portfolio)
        pdf.setChartRange(chartRange)
        pdf.setHidePageFooter(false)
        // The loading view stays up until the generator calls back with the written file's path.
        // The file is then shared and the loading view hidden.
        pdf.generatePdfFile { filenamne ->
            AppUtil.sharePdfFile(filenamne)
            hideLoadingView()
        }
    }

    fun saveToMainWatchlistAlert() {
        // The overwrite runs only inside the confirmation block.
        showConfirmAlertMessage("Are you sure to save portfolio stocks to main watchlist?") {
            saveToMainWatchlist()
        }
    }

    fun saveToMainWatchlist() {
        showLoadingView()
        val symbolList = PortfolioUtil.portfolioSymbolList(portfolio)
        // toMutableList copies the list, so later appends change the watchlist's own list and not
        // the one PortfolioUtil returned.
        StockWatchlist.mainStockWatchlist.symbolList = symbolList.toMutableList()
        // Must come after the assignment so that the new symbol list is what gets saved.
        StockWatchlist.saveInstanceAll()
        showAnimatedMessage("updated main watchlist.")
    }

    fun appendToMainWatchlistAlert() {
        // The merge runs only inside the confirmation block.
        showConfirmAlertMessage("Are you sure to append portfolio stocks to main watchlist?") {
            appendToMainWatchlist()
        }
    }

    fun appendToMainWatchlist() {
        showLoadingView()
        val symbolList = PortfolioUtil.portfolioSymbolList(portfolio)
        val mainWatchlist = StockWatchlist.mainStockWatchlist
        // An empty watchlist takes the portfolio list whole, duplicates included. Otherwise each
        // symbol is appended only if it is absent, and existing entries keep their order. For
        // example, watchlist [A, B] plus portfolio [B, C, C] gives [A, B, C].
        if (mainWatchlist.symbolList.isEmpty()) {
            mainWatchlist.symbolList = symbolList.toMutableList()
        } else {
            for (symbol in symbolList) {
                if (mainWatchlist.symbolList.indexOf(symbol) == -1) {
                    mainWatchlist.symbolList.add(symbol)
                }
            }
        }
        StockWatchlist.saveInstanceAll()
        showAnimatedMessage("updated main watchlist.")
    }

    /**
     * Uses the section's first element as the row view. This throws if the section is empty or if
     * that element is not a BaseTableViewCell.
     */
    override fun viewForItemInSection(section: TableSection): View? {
        return section.list.first() as BaseTableViewCell
    }
}
