/*
 * A report screen that always uses the simple filter mode.
 */
package com.velrivo.money

class SimpleReportViewController : ReportViewController() {

    init {
        filterMode = FilterMode.Simple
    }
}
