/*
 * Titles the feedback screen, and makes each section's view the first item of its list, which has
 * to be a BaseTableViewCell.
 */
package com.velrivo.money

import android.view.View

class PortfolioReportListViewController : TableViewController() {
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.feedback, Language.featureRequestBugReport)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return section.list.first() as BaseTableViewCell
    }
}
