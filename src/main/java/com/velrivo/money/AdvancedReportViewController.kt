/*
 * A ReportViewController whose filter mode is set to Advanced at construction.
 */
package com.velrivo.money

class AdvancedReportViewController : ReportViewController() {
    init {
        filterMode = FilterMode.Advanced
    }
}
