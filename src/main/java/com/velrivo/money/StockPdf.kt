/*
 * Builds a one-page PDF of a stock quote: a text header followed by the stacked chart drawings,
 * saved as stock.pdf in the app's external documents folder. generatePdfFile loads the chart data
 * asynchronously, then calls prepareContext, drawStockChart and finishPage in that order.
 * prepareContext creates the document, takes the page canvas and sets the page geometry. The
 * drawing methods share that canvas and currentMarginTop, which holds the vertical position in
 * page coordinates. When the storage permission is missing, the callback is parked in
 * pdfCompletionBlock, and permissionGranted later writes the file from the "permissionGranted"
 * notification.
 */
package com.velrivo.money

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

class StockPdf {

	/**
	 * Prepare the stockQuote data. You must prepare before calling
	 * `generatePdfFile`.
	 */
	var stockQuote =
		StockQuote()

	/**
	 * The config for content to be included.
	 */
	var chartConfig =
		ChartConfig()

	/**
	 * The range type of chart data to be generated.
	 */
	var chartRange =
		StockChartRangeType.OneDay

	/**
	 * Stays null until prepareContext runs, so the safe calls on it do nothing before then.
	 */
	var pdfDocument: PdfDocument? = null

	var pdfPage: PdfDocument.Page? = null

	/**
	 * Starts as a detached Canvas; prepareContext swaps in the page canvas, and all page drawing
	 * goes through it.
	 */
	var context =
		Canvas()

	var paint =
		Paint(Paint.ANTI_ALIAS_FLAG)

	var pageSize =
		CGSizeZero

	var pageRect =
		CGRectZero

	var pageMargins =
		UIEdgeInsetsZero

	var contentSize =
		CGSizeZero

	/**
	 * Starts at the top margin of 36 after prepareContext; drawChartHeader adds 38, making 74 for
	 * the charts.
	 */
	var currentMarginTop =
		0.0

	/**
	 * Forces priceSerial.clip off, then does all the drawing and writing inside the
	 * loadStockChartData callback, so the result reaches completionBlock only after the data has
	 * loaded.
	 */
	fun generatePdfFile(completionBlock: (String) -> Unit) {
		chartConfig.priceChart.priceSerial.clip = false

		StockChartUtil.loadStockChartData(stockQuote, chartRange) {
			prepareContext()

			drawStockChart(false)

			pdfDocument?.finishPage(pdfPage)

			// Writes at once on KitKat and later or when the permission is already granted;
			// otherwise defers to permissionGranted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ContextCompat.checkSelfPermission(
					UiUtil.ctx,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
				) == PackageManager.PERMISSION_GRANTED
			) {
				val file = File(
					UiUtil.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
					"stock.pdf"
				)

				FileOutputStream(file).use { pdfDocument?.writeTo(it) }

				pdfDocument?.close()

				completionBlock(file.absolutePath)
			} else {
				// Kept so permissionGranted can write the same file and report the path to the
				// original caller.
				pdfCompletionBlock = completionBlock

				NotificationCenter.addObserver("permissionGranted", notificationObserverPermissionGranted)
				ActivityCompat.requestPermissions(UiUtil.ctx as MainActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
			}
		}
	}

	var pdfCompletionBlock: ((String) -> Unit)? = null

	var notificationObserverPermissionGranted = NotificationObserver(::permissionGranted)

	/**
	 * Clears the stored block before writing, so a repeated notification finds null and returns
	 * without writing again.
	 */
	fun permissionGranted(notification: Notification) {
		val completionBlock = pdfCompletionBlock ?: return
		pdfCompletionBlock = null

		val file = File(
			UiUtil.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
			"stock.pdf"
		)

		FileOutputStream(file).use { pdfDocument?.writeTo(it) }
		pdfDocument?.close()
		completionBlock(file.absolutePath)
	}

	/**
	 * With the 556-point content width from prepareContext, this gives 556 / 2.372093… ≈ 234.4
	 * points.
	 */
	fun fixedChartHeight(): Double {
		return contentSize.width / fixedChartWidthHeightRatio
	}

	fun drawStockChartInContext() {
		drawStockChart(true)
	}

	fun drawStockChart(chartFixedRatio: Boolean) {
		drawChartHeader()

		val priceSerial = chartConfig.priceChart.priceSerial

		priceSerial.clip = false

		val chartDrawingList =
			chartConfig.toChartDrawingList(stockQuote, chartRange)

		val drawTotalSize = CGSizeMake(contentSize.width, fixedChartHeight())

		// Both modes share the same total size; the flag only chooses how chartConfig splits it
		// into rects.
		val chartRectList = if (chartFixedRatio) {
			chartConfig.fixedRatioChartRectList(drawTotalSize)
		} else {
			chartConfig.flexibleChartRectList(drawTotalSize)
		}

		var chartHeight =
			0.0

		// Moves the origin down to the first chart's top, for example 74 points after the header.
		context.translate(0f, currentMarginTop.toFloat())

		val chartRectIterator = chartRectList.iterator()

		// Each drawing takes the next rect's size in order, so the rect list needs at least as
		// many entries as there are drawings, or next() throws.
		for (drawing in chartDrawingList) {
			drawing.context = context
			drawing.size = chartRectIterator.next().size
			drawing.drawChart()
			chartHeight += drawing.size.height

			context.translate(0f, drawing.size.height.toFloat())
		}

		// Undoes every vertical shift so only the left-margin translation stays; currentMarginTop
		// is not advanced by the charts.
		context.translate(0f, -(currentMarginTop + chartHeight).toFloat())
	}

	fun drawChartHeader() {
		val headerFrame =
			CGRectMake(
				0.0,
				currentMarginTop,
				contentSize.width,
				chartHeaderHeight
			)

		val w = headerFrame.size.width

		// With w = 556 and a top of 36, the header row offsets are y0 ≈ 42.7 and y1 ≈ 58.2; fonts
		// scale to about 16.7 and 10.0 points.
		val xSide = headerFrame.origin.x + (0.001 * w)
		val y0 = headerFrame.origin.y + (0.012 * w)
		val y1 = headerFrame.origin.y + (0.040 * w)

		val fontS = boldSystemFontOfSize(0.030 * w)
		val fontXS = systemFontOfSize(0.018 * w)

		//
		//	Symbol | Price | Change
		//

		val changeString = String.format("%.2f", Math.abs(stockQuote.change))
		val changeInPercentString = String.format("%.2f", Math.abs(stockQuote.changeInPercent))

		// The values were made absolute, so the sign comes only from this prefix. A change of
		// exactly zero takes this branch and shows plus signs, matching its up color.
		val pricePercentageString = if (stockQuote.change >= 0) {
			String.format("+%s (+%s%%)", changeString, changeInPercentString)
		} else {
			String.format("-%s (-%s%%)", changeString, changeInPercentString)
		}

		// Zero is shown in the up color.
		val priceColor = if (stockQuote.change > 0) {
			StockUtil.stockUpColor
		} else if (stockQuote.change < 0) {
			StockUtil.stockDownColor
		} else {
			StockUtil.stockUpColor
		}

		//
		//	Market Capitalization
		//

		val marketCapitalizationString = String.format(Language.stockFormatMktCapValue, stockQuote.marketCapitalization)

		//
		//	Open Date
		//

		val openDateString = if (!Util.isDateEmpty(stockQuote.lastTradeTime)) {
			// A time equal to its own day start (midnight) is shown as a date only; any other time
			// also gets the hour and minute.
			if (Util.dateDay(stockQuote.lastTradeTime) == stockQuote.lastTradeTime) {
				Util.dateFormat(stockQuote.lastTradeTime, "yyyy-MM-dd")
			} else {
				Util.dateFormat(stockQuote.lastTradeTime, "yyyy-MM-dd hh:mma")
			}
		} else {
			stringEmpty
		}

		//
		//	Open & Close
		//

		val volumeString = String.format(Language.stockFormatVolumeValue, Util.abbrTextOfFloat(stockQuote.volume))
		val openString = String.format(Language.stockFormatOpenValue, stockQuote.open)
		val closeString = String.format(Language.stockFormatCloseValue, stockQuote.lastTrade)
		val highString = String.format(Language.stockFormatHighValue, stockQuote.dayHigh)
		val lowString = String.format(Language.stockFormatLowValue, stockQuote.dayLow)

		//
		// Draw
		//

		val symbol = stockQuote.symbol
		var size = textBoundingSize(symbol, fontS)

		// The first row is drawn at currentMarginTop, with x positions given as fractions of the
		// width, for example the price at 0.23 × 556 ≈ 128.
		drawText(symbol, CGRectMake(xSide, currentMarginTop, size.width, size.height), fontS, Color.darkGray, context, paint)

		val price = String.format("%.2f", Math.abs(stockQuote.lastTrade))
		size = textBoundingSize(price, fontS)

		drawText(price, CGRectMake(xSide + (0.23 * w), currentMarginTop, size.width, size.height), fontS, Color.blackColor, context, paint)

		size = textBoundingSize(pricePercentageString, fontS)

		drawText(pricePercentageString, CGRectMake(xSide + (0.38 * w), currentMarginTop, size.width, size.height), fontS, priceColor, context, paint)

		// Right-aligned at y0, and drawn only when market cap text exists.
		if (stockQuote.marketCapitalization.isNotEmpty()) {
			size = textBoundingSize(marketCapitalizationString, fontXS)

			drawText(marketCapitalizationString, CGRectMake(w - xSide - size.width, y0, size.width, size.height), fontXS, Color.grayColor, context, paint)
		}

		size = textBoundingSize(openDateString, fontXS)

		drawText(openDateString, CGRectMake(xSide, y1, size.width, size.height), fontXS, Color.grayColor, context, paint)

		size = textBoundingSize(volumeString, fontXS)

		drawText(volumeString, CGRectMake(xSide + (0.22 * w), y1, size.width, size.height), fontXS, Color.grayColor, context, paint)

		size = textBoundingSize(openString, fontXS)

		drawText(openString, CGRectMake(xSide + (0.40 * w), y1, size.width, size.height), fontXS, Color.grayColor, context, paint)

		size = textBoundingSize(closeString, fontXS)

		drawText(closeString, CGRectMake(xSide + (0.55 * w), y1, size.width, size.height), fontXS, Color.grayColor, context, paint)

		size = textBoundingSize(highString, fontXS)

		drawText(highString, CGRectMake(xSide + (0.70 * w), y1, size.width, size.height), fontXS, Color.grayColor, context, paint)

		size = textBoundingSize(lowString, fontXS)

		// Right-aligned so the low value ends at the content's right edge.
		drawText(lowString, CGRectMake(w - xSide - size.width, y1, size.width, size.height), fontXS, Color.grayColor, context, paint)

		// Later drawing starts below the 38-point header.
		currentMarginTop += chartHeaderHeight
	}

	fun prepareContext() {
		// Must run before any drawing; starts page 1 and points context at its canvas.
		pdfDocument = PdfDocument()

		pageSize = CGSizeMake(612.0, 792.0)	// US Letter 8.5 × 11 in

		val pdfInfo = PdfDocument.PageInfo.Builder(pageSize.width.toInt(), pageSize.height.toInt(), 1).create()

		pdfPage = pdfDocument?.startPage(pdfInfo)
		pdfPage?.let { context = it.canvas }

		pageMargins = UIEdgeInsetsMake(36.0, 28.0, 38.0, 28.0)
		pageRect = CGRectMake(0.0, 0.0, pageSize.width, pageSize.height)
		// 612 − 56 by 792 − 74 gives a 556 × 718 content area.
		contentSize = CGSizeMake(pageSize.width - pageMargins.left - pageMargins.right, pageSize.height - pageMargins.top - pageMargins.bottom)

		currentMarginTop = pageMargins.top

		// The left margin is applied once here, so x values in drawing code are measured from the
		// content's left edge; vertical placement uses currentMarginTop instead.
		context.translate(pageMargins.left.toFloat(), 0f)
	}

	/**
	 * Closes the document without writing it.
	 */
	fun endContext() {
		pdfDocument?.close()
	}

	companion object {
		val fixedChartWidthHeightRatio: Double
			get() = 2.372093023255814

		val chartHeaderHeight: Double
			get() = 38.0
	}
}
