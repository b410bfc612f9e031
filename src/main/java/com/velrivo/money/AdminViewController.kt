/*
 * Builds an admin settings table whose rows read and write fields of the shared Setting.instance.
 * buildSectionList adds one labelled header section, then each row as its own single-cell section:
 * three switches that copy their state into Setting as they change, and one label that forces an
 * interstitial ad. viewForItemInSection returns the first entry of a section as the view to show.
 */
package com.velrivo.money

import android.view.View
import android.widget.Switch

class AdminViewController : TableViewController() {

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(Language.setting, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addCellSection("Ads")

        // One variable is reused for the three switch rows, but each closure acts on the switch
        // passed to it, so rows cannot write each other's setting.
        var cell = CellLabelSwitch()
        cell.label.text = "Is Released"
        // Each switch starts from the stored value, so the table reflects current settings
        // whenever it is built.
        cell.switchField.isChecked = Setting.instance.isInAppStore
        cell.switchFieldChangedBlock = { switchField -> changeIsInAppStore(switchField) }
        addSingleCellSection(cell)

        cell = CellLabelSwitch()
        cell.label.text = "Show Realtime Interval"
        cell.switchField.isChecked = Setting.instance.showRealtimeInterval
        cell.switchFieldChangedBlock = { switchField -> changeShowRealtimeInterval(switchField) }
        addSingleCellSection(cell)

        cell = CellLabelSwitch()
        cell.label.text = "Froce Show Ads"
        cell.switchField.isChecked = Setting.instance.forceShowAds
        cell.switchFieldChangedBlock = { switchField -> changeForceShowAds(switchField) }
        addSingleCellSection(cell)

        val cellLabel = CellLabel()
        cellLabel.label.text = "Froce Show Interstitial Ad"
        cellLabel.cellSelectedBlock = { froceShowInterstitialAd() }
        addSingleCellSection(cellLabel)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        // first() throws on an empty section, and the cast throws if the first entry is not a
        // BaseTableCell.
        return section.list.first() as BaseTableCell
    }

    // Change Value =====================================================================
    fun changeForceShowAds(sender: Switch) {
        Setting.instance.forceShowAds = sender.isChecked
    }

    fun changeIsInAppStore(sender: Switch) {
        Setting.instance.isInAppStore = sender.isChecked
    }

    fun changeShowRealtimeInterval(sender: Switch) {
        Setting.instance.showRealtimeInterval  = sender.isChecked
    }

    fun froceShowInterstitialAd() {
        Setting.instance.admobInterstitial = true
        // Backdate the last shown time so the interstitial is due immediately
        Setting.instance.admobInterstitialLastDate = Util.dateAdd(Util.time(), -5, DateType.Day)
        // This runs only after both Setting fields above have been written.
        createAdmobInterstitial()
    }


}
