/*
 * Builds a single-page US Letter PDF report by drawing step by step onto one PdfDocument page.
 * When there are holdings, generatePdfFile loads their quotes and recalculates the portfolio; in
 * every case it then hands over to writePdfFile. writePdfFile runs prepareContext and the draw
 * steps in a fixed order. The steps share the page canvas, the paint, contentSize and
 * currentMarginTop, a vertical cursor that each step reads and moves down, so prepareContext must
 * come first and reordering the steps moves what they draw. The path of the finished file goes to
 * the completion block.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a one-page PDF report of a portfolio, in the manner of StockPdf: a header with the name,
 * currency and date, the totals, the chart of the portfolio's value over chartRange, the table of
 * holdings and, unless hidePageFooter, a footer. generatePdfFile hands over the file's path.
 */
class PortfolioPdf {
    /**
     * Giving the property setters other JVM names leaves setPortfolio, setChartRange and
     * setHidePageFooter free for the explicit functions below; without this, those functions would
     * clash with the generated setter signatures.
     */
    @set:JvmName("portfolioValue")
    var portfolio = Portfolio()
    @set:JvmName("chartRangeValue")
    var chartRange = StockChartRangeType.OneYear
    @set:JvmName("hidePageFooterValue")
    var hidePageFooter = false

    fun setPortfolio(value: Portfolio) { portfolio = value }
    fun setChartRange(value: StockChartRangeType) { chartRange = value }
    fun setHidePageFooter(value: Boolean) { hidePageFooter = value }

    var pdfDocument: PdfDocument? = null
    var pdfPage: PdfDocument.Page? = null
    /**
     * prepareContext sets this to the page's canvas.
     */
    var context = Canvas()
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var pageSize = CGSizeZero
    var pageMargins = UIEdgeInsetsZero
    var contentSize = CGSizeZero
    /**
     * This is the y position, in page points, where the next line or block is drawn; it starts at
     * the top margin.
     */
    var currentMarginTop = 0.0

    /**
     * Loads the holdings' quotes and price history, draws the page and writes it to
     * "portfolio.pdf" in the app's documents folder. A portfolio without holdings has no chart.
     */
    fun generatePdfFile(completionBlock: (String) -> Unit) {
        // With no holdings nothing is loaded, and the page is drawn from the portfolio's figures
        // as they stand, with no chart.
        if (PortfolioUtil.portfolioStockQuoteList(portfolio).isEmpty()) {
            writePdfFile(listOf(), completionBlock)
            return
        }
        PortfolioUtil.loadPortfolioStockQuoteAndChartStockQuote(portfolio, chartRange) { chartStockQuoteListList ->
            PortfolioUtil.calculatePortfolio(portfolio, PortfolioUtil.portfolioStockQuoteList(portfolio))
            writePdfFile(chartStockQuoteListList, completionBlock)
        }
    }

    fun writePdfFile(chartStockQuoteListList: List<List<StockQuote>>, completionBlock: (String) -> Unit) {
        prepareContext()
        drawHeader()
        drawSummary()
        if (chartStockQuoteListList.isNotEmpty()) {
            drawChart(chartStockQuoteListList)
        }
        drawPortfolioStockList()
        if (!hidePageFooter) {
            drawFooter()
        }
        // The page must be finished before writeTo, and the document is closed only after writing;
        // the file is overwritten on each run.
        pdfDocument?.finishPage(pdfPage)
        val file = File(UiUtil.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "portfolio.pdf")
        FileOutputStream(file).use { pdfDocument?.writeTo(it) }
        pdfDocument?.close()
        completionBlock(file.absolutePath)
    }

    fun prepareContext() {
        pdfDocument = PdfDocument()
        pageSize = CGSizeMake(612.0, 792.0)	// US Letter 8.5 × 11 in
        val pdfInfo = PdfDocument.PageInfo.Builder(pageSize.width.toInt(), pageSize.height.toInt(), 1).create()
        pdfPage = pdfDocument?.startPage(pdfInfo)
        pdfPage?.let { context = it.canvas }
        // The margins are top, left, bottom and right, so the content area is 556 by 718 points
        // (612 − 28 − 28 and 792 − 36 − 38).
        pageMargins = UIEdgeInsetsMake(36.0, 28.0, 38.0, 28.0)
        contentSize = CGSizeMake(pageSize.width - pageMargins.left - pageMargins.right, pageSize.height - pageMargins.top - pageMargins.bottom)
        currentMarginTop = pageMargins.top
        // Shifting the canvas by the left margin makes x = 0 the content's left edge for every
        // later draw, while y stays in page coordinates through currentMarginTop.
        context.translate(pageMargins.left.toFloat(), 0f)
    }

    /**
     * x is the left edge, or the right edge when rightAligned is set; the line sits at
     * currentMarginTop, which this method does not move.
     */
    private fun drawLine(text: String, x: Double, font: Font, color: Int, rightAligned: Boolean = false) {
        val size = textBoundingSize(text, font)
        val left = if (rightAligned) x - size.width else x
        drawText(text, CGRectMake(left, currentMarginTop, size.width, size.height), font, color, context, paint)
    }

    /**
     * Name and currency, and the day the report was made.
     */
    fun drawHeader() {
        val w = contentSize.width
        val fontL = boldSystemFontOfSize(0.034 * w)
        val fontXS = systemFontOfSize(0.018 * w)
        drawLine(portfolio.name, 0.0, fontL, Color.darkGrayColor)
        drawLine("%s: %s   %s".format(Language.stockCurrency, portfolio.currency, Util.dateFormat(Util.time(), "yyyy-MM-dd")), w, fontXS, Color.grayColor, true)
        // The cursor moves by the name's height only, because the right-hand text on the same line
        // uses the smaller font; with w = 556, the name font is about 18.9 points.
        currentMarginTop += textBoundingSize(portfolio.name, fontL).height + 10
    }

    /**
     * The totals in two rows of three: market value, cost, cash; gain, day gain, realized gain.
     */
    fun drawSummary() {
        val w = contentSize.width
        val fontS = systemFontOfSize(0.022 * w)
        val rowList = listOf(
            listOf(
                Pair(Language.stockMarketValue, portfolio.marketValue),
                Pair(Language.stockCosts, portfolio.cost),
                Pair(Language.cash, portfolio.cash)
            ),
            listOf(
                Pair(Language.stockLabelGain, portfolio.gain),
                Pair(Language.stockLabelDayGain, portfolio.gainToday),
                Pair(Language.stockRealizedGain, portfolio.realizedGain)
            )
        )
        rowList.forEachIndexed { rowIndex, row ->
            row.forEachIndexed { column, (title, value) ->
                val color = if (rowIndex == 0) Color.blackColor else if (value >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
                // Columns start at thirds of the width, so with w = 556, x is 0, about 185.3 and
                // about 370.7; the first row is black and the gains in the second row are coloured
                // by sign.
                drawLine("%s: %s".format(title, Util.groupingNumberFormat(value)), column * w / 3, fontS, color)
            }
            currentMarginTop += textBoundingSize("0", fontS).height + 4
        }
        currentMarginTop += 8
    }

    /**
     * The portfolio's value, market value and cost over chartRange, as the portfolio chart draws
     * them.
     */
    fun drawChart(chartStockQuoteListList: List<List<StockQuote>>) {
        val chartSize = CGSizeMake(contentSize.width, contentSize.width / StockPdf.fixedChartWidthHeightRatio)
        val chartDataList = PortfolioExportUtil.buildPortfolioChartDataList(portfolio, chartStockQuoteListList, chartRange)
        val drawing = PortfolioExportUtil.createChartDrawing(chartDataList, chartSize)
        // The chart draws from its own origin, so the canvas is moved down to the cursor and moved
        // back afterwards to keep later y values absolute.
        context.translate(0f, currentMarginTop.toFloat())
        drawing.context = context
        drawing.size = chartSize
        drawing.drawChart()
        context.translate(0f, -currentMarginTop.toFloat())
        currentMarginTop += chartSize.height + 12
    }

    /**
     * One line per holding: symbol, shares, average cost, price, market value, gain and gain %.
     */
    fun drawPortfolioStockList() {
        val w = contentSize.width
        val fontS = boldSystemFontOfSize(0.018 * w)
        val fontXS = systemFontOfSize(0.018 * w)
        // These are fractions of the width: 0 is the symbol's left edge and the rest are the right
        // edges of right-aligned columns; for example, the quantity column ends at 0.28 × 556 ≈
        // 155.7.
        val columnList = listOf(0.0, 0.28, 0.42, 0.56, 0.72, 0.86, 1.0)
        val titleList = listOf(Language.stockSymbol, Language.stockQuantity, Language.stockRealizedAverageCost, Language.stockTradePrice, Language.stockMarketValue, Language.stockLabelGain, "%")
        titleList.forEachIndexed { index, title ->
            drawLine(title, columnList[index] * w, fontS, Color.darkGrayColor, index > 0)
        }
        val lineHeight = textBoundingSize("0", fontXS).height + 3
        currentMarginTop += lineHeight
        val bottom = pageSize.height - pageMargins.bottom - lineHeight
        for (portfolioStock in portfolio.portfolioStockList) {
            // Holdings that would pass the bottom margin are not drawn, since the report has one
            // page.
            if (currentMarginTop > bottom) {
                break
            }
            val gainColor = if (portfolioStock.gain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
            val valueList = listOf(
                portfolioStock.symbol,
                Util.trimmedNumberFormat(portfolioStock.quantity),
                Util.groupingNumberFormat(portfolioStock.averageCost),
                Util.groupingNumberFormat(portfolioStock.stockQuote.lastTrade),
                Util.groupingNumberFormat(portfolioStock.marketValue),
                Util.groupingNumberFormat(portfolioStock.gain),
                StockUtil.percentageText(portfolioStock.gainPercent)
            )
            valueList.forEachIndexed { index, text ->
                drawLine(text, columnList[index] * w, fontXS, if (index >= 5) gainColor else Color.blackColor, index > 0)
            }
            currentMarginTop += lineHeight
        }
    }

    fun drawFooter() {
        val fontXS = systemFontOfSize(0.016 * contentSize.width)
        // The footer goes 10 points below the content area, at 792 − 38 + 10 = 764, wherever the
        // list ended.
        currentMarginTop = pageSize.height - pageMargins.bottom + 10
        drawLine("%s - %s".format(portfolio.name, Language.portfolioReport), 0.0, fontXS, Color.grayColor)
        drawLine("1", contentSize.width, fontXS, Color.grayColor, true)
    }
}
