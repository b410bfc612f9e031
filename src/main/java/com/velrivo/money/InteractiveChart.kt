/*
 * Groups one chart panel's frame and drawing with its three floating views.
 */
package com.velrivo.money

class InteractiveChart {
    var frame = CGRectMake(0.0, 0.0, 0.0, 0.0)
    var chartDrawing = ChartDrawing()
    var floatingDataView = FloatingDataView()
    var floatingTrendView = FloatingTrendView()
    var floatingEventView = FloatingEventView()
}
