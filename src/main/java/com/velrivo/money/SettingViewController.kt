/*
 * Builds a settings screen out of table sections, and routes each cell to a handler that reads or
 * writes one value on the shared Setting.instance. Most handlers push a
 * KeyValueSelectViewController whose keySelectedBlock writes the chosen key back to
 * Setting.instance and then updates the right-hand label of the cell that opened it.
 * buildSectionList therefore keeps those labels in fields, and it must run before any such
 * callback fires. The dark mode pickers rebuild the whole table through buildReloadTable instead
 * of patching one label, and a language change also reloads localized strings and posts a
 * notification. The version cell carries a touch listener that counts rapid taps and opens an
 * admin screen on the eighth in a row.
 */
package com.velrivo.money

import android.content.res.Configuration
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Switch

import androidx.appcompat.app.AppCompatDelegate

import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor

class SettingViewController:TableViewController() {
    /**
     * lateinit: it is assigned only in buildSectionList, so reading it earlier, for example from a
     * date range callback, throws UninitializedPropertyAccessException.
     */
    lateinit var labelDateRangeType: LabelView
    /**
     * Reassigned in buildSectionList to the right label of the report currency cell, which
     * changeReportCurrency then rewrites on selection.
     */
    var labelReportCurrency: LabelView = UiUtil.labelView
    var labelDefaultCurrency: LabelView = UiUtil.labelView
    lateinit var labelCurrency: LabelView
    lateinit var labelDarkMode: LabelView
    lateinit var labelDarkModeDarkMode: LabelView
    lateinit var labelUserInterfaceLanguage: LabelView
    
    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.settings, Language.setting)
    }
    
    override fun viewDidLoad() {
        super.viewDidLoad()
    }
    
    /**
     * Adds the sections from top to bottom in display order. The labels that later callbacks
     * update are captured into fields here, so the pickers further down rely on this having run
     * first.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        
        addCellSection(Language.appVersion)
        // The version cell is a single property instance, so every call of this method
        // reconfigures and re-adds the same view rather than a fresh one.
        cellLeftRightExtraBottom.accessoryViewType = AccessoryViewType.None
        cellLeftRightExtraBottom.alignment = LeftRightAlignment.LongLeft
        cellLeftRightExtraBottom.labelLeft.text = Language.version
        cellLeftRightExtraBottom.labelRight.text = "6.91"
        cellLeftRightExtraBottom.labelBottom.setTextColor(android.graphics.Color.GRAY)
        addSingleCellSection(cellLeftRightExtraBottom)
        
        // Tapping the version cell quickly enough times in a row opens the admin screen
        cellLeftRightExtraBottom.setOnTouchListener(object : View.OnTouchListener {
            // Count of consecutive qualifying taps. It goes back to 1 when a tap arrives too long
            // after the previous one, and to 0 after a press that was held too long.
            var numberOfTaps = 0
            var lastTapTimeMs: Long = 0
            var touchDownMs: Long = 0
            var handler: Handler = Handler()
            // Number of consecutive taps that opens the admin screen.
            val numberOfTouch = 8
            
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> touchDownMs = System.currentTimeMillis()
                    
                    MotionEvent.ACTION_UP -> {
                        handler.removeCallbacksAndMessages(null)
                        
                        // The press duration is measured from the last ACTION_DOWN. A press held
                        // longer than the system tap timeout is not a tap and clears the count. If
                        // no down was seen, touchDownMs is still 0, so the difference is huge and
                        // the count also resets.
                        if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                            //it was not a tap
                            
                            numberOfTaps = 0
                            lastTapTimeMs = 0
                            return true
                        }
                        
                        // A tap extends the streak only if it comes within the double-tap timeout
                        // of the previous release. Otherwise it starts a new streak at 1.
                        if (numberOfTaps > 0 && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                            numberOfTaps++
                        } else {
                            numberOfTaps = 1
                        }
                        
                        lastTapTimeMs = System.currentTimeMillis()
                        // Equality, not >=, so the admin screen is pushed once per streak. A ninth
                        // quick tap makes the count 9 and pushes nothing, until a slow or held tap
                        // resets the count.
                        if (numberOfTaps == numberOfTouch) {
                            val controller = AdminViewController()
                            this@SettingViewController.pushViewController(controller)
                        }
                    }
                }
                return true
            }
        })
        
        
        addCellSection(Language.dataSync)
        val cellUserProfileUser = CellTopBottom()
        cellUserProfileUser.accessoryViewType = AccessoryViewType.Disclosure
        if (User.isLogedIn()) {
            cellUserProfileUser.labelTop.text = User.currentUser.name
            // Formats as label and account id joined by a colon and a space, e.g.
            // "<dataSyncUsingAccount>: <displayUserId>".
            cellUserProfileUser.labelBottom.text = "%s: %s".format(Language.dataSyncUsingAccount, User.currentUser.displayUserId)
        } else {
            cellUserProfileUser.labelTop.text = Language.notSignedIn
            cellUserProfileUser.labelBottom.text = Language.signinToSyncData
        }
        // Login state is checked again when the cell is tapped, not when it was built, so the
        // screen opened follows the current state even if the text is out of date.
        cellUserProfileUser.cellSelectedBlock = {
            if (User.isLogedIn()) {
                showUserProfileViewController()
            } else {
                showUserSigninViewController()
            }
        }
        addSingleCellSection(cellUserProfileUser)
        
        addCellSection(Language.stockInAppPurchases)
        // The flag picks between two cell kinds that open the same purchase screen. Only the
        // left-right variant also shows the current plan text on the right.
        if (Setting.instance.gateUniversalSubscription) {
            val cellLeftRight = CellLeftRight()
            cellLeftRight.accessoryViewType = AccessoryViewType.Disclosure
            cellLeftRight.alignment = LeftRightAlignment.LongLeft
            cellLeftRight.labelLeft.text = Language.inappSubscription
            cellLeftRight.labelRight.text = Subscription.subscription.subscriptionPlanTypeText
            cellLeftRight.cellSelectedBlock = {
                showInAppPurchaseViewController()
            }
            addSingleCellSection(cellLeftRight)
        } else {
            val cellLabel = CellLabel()
            cellLabel.accessoryViewType = AccessoryViewType.Disclosure
            cellLabel.label.text = Language.stockInAppPurchases
            cellLabel.cellSelectedBlock = {
                showInAppPurchaseViewController()
            }
            addSingleCellSection(cellLabel)
        }
        
        
        addCellSection(Language.language)
        val cellLeftRightDefaultCurrency = CellLeftRight()
        cellLeftRightDefaultCurrency.accessoryViewType = AccessoryViewType.Disclosure
        cellLeftRightDefaultCurrency.alignment = LeftRightAlignment.LongLeft
        cellLeftRightDefaultCurrency.labelLeft.text = Language.settingDefaultCurrency
        cellLeftRightDefaultCurrency.labelRight.text = Setting.instance.defaultCurrency
        cellLeftRightDefaultCurrency.cellSelectedBlock = {
            changeDefaultCurrency()
        }
        addSingleCellSection(cellLeftRightDefaultCurrency)
        labelDefaultCurrency = cellLeftRightDefaultCurrency.labelRight
        
        
        val cellLeftRightReportCurrency = CellLeftRight()
        cellLeftRightReportCurrency.accessoryViewType = AccessoryViewType.Disclosure
        cellLeftRightReportCurrency.alignment = LeftRightAlignment.LongLeft
        cellLeftRightReportCurrency.labelLeft.text = Language.settingReportCurrency
        cellLeftRightReportCurrency.labelRight.text = Setting.instance.reportCurrency
        cellLeftRightReportCurrency.cellSelectedBlock = {
            changeReportCurrency()
        }
        addSingleCellSection(cellLeftRightReportCurrency)
        labelReportCurrency = cellLeftRightReportCurrency.labelRight
        
        
        val cellLabelSwitchEventWeekValueAggregateBySum = CellLabelSwitch()
        cellLabelSwitchEventWeekValueAggregateBySum.label.text = Language.chart
        // The switch starts from the stored boolean. Its change block set just below is replaced
        // further down, before the table is shown.
        cellLabelSwitchEventWeekValueAggregateBySum.switchField.isChecked = Setting.instance.eventWeekValueAggregateBySum
        cellLabelSwitchEventWeekValueAggregateBySum.switchFieldChangedBlock = {
            changeEventWeekValueAggregateBySum(it)
        }
        addSingleCellSection(cellLabelSwitchEventWeekValueAggregateBySum)
        
        
        val cellLeftRightDateRangeType = CellLeftRight()
        cellLeftRightDateRangeType.alignment = LeftRightAlignment.LongRight
        cellLeftRightDateRangeType.accessoryViewType = AccessoryViewType.Disclosure
        cellLeftRightDateRangeType.labelLeft.text = "Date Range"
        cellLeftRightDateRangeType.cellSelectedBlock = {
            showDateRangeTypeSelectViewController()
        }
        
        labelDateRangeType = cellLeftRightDateRangeType.labelRight
        // The stored int is converted with DateRangeType.fromInt and then turned into display
        // text. showDateRangeTypeSelectViewController refreshes it through this field.
        labelDateRangeType.text = DateRangeType.text(DateRangeType.fromInt(Setting.instance.widgetDateRangeType))
        addSingleCellSection(cellLeftRightDateRangeType)
        
        val cellLabelSwitchDailySummaryByCount = CellLabelSwitch()
        cellLabelSwitchDailySummaryByCount.label.text = "Daily Summary by Count"
        // This switch shows the same stored boolean inverted: when aggregation by sum is on, "by
        // count" is off, and the reverse.
        cellLabelSwitchDailySummaryByCount.switchField.isChecked = !Setting.instance.eventWeekValueAggregateBySum
        // Stores the inverted value and flips the chart switch so both switches stay opposite each
        // other.
        cellLabelSwitchDailySummaryByCount.switchFieldChangedBlock = {
            Setting.instance.eventWeekValueAggregateBySum = !it.isChecked
            cellLabelSwitchEventWeekValueAggregateBySum.switchField.isChecked = !it.isChecked
        }
        // Replaces the block assigned earlier. Besides saving the value, it now also sets the "by
        // count" switch to the opposite state, so either switch keeps the pair consistent.
        cellLabelSwitchEventWeekValueAggregateBySum.switchFieldChangedBlock = {
            changeEventWeekValueAggregateBySum(it)
            cellLabelSwitchDailySummaryByCount.switchField.isChecked = !it.isChecked
        }
        addSingleCellSection(cellLabelSwitchDailySummaryByCount)
        
        
        addCellSection(Language.language)
        val cellLeftRightUserInterfaceLanguage = CellLeftRight()
        cellLeftRightUserInterfaceLanguage.accessoryViewType = AccessoryViewType.Disclosure
        cellLeftRightUserInterfaceLanguage.labelLeft.text = Language.language
        cellLeftRightUserInterfaceLanguage.labelRight.text = AppUtil.userLanguageName(Setting.instance.userLanguageCode)
        cellLeftRightUserInterfaceLanguage.cellSelectedBlock = {
            changeUserInterfaceLanguage()
        }
        labelUserInterfaceLanguage = cellLeftRightUserInterfaceLanguage.labelRight
        addSingleCellSection(cellLeftRightUserInterfaceLanguage)
        
        addCellSection(Language.darkMode)
        
        val cellLeftRightDarkModeDark = CellLeftRight()
        cellLeftRightDarkModeDark.alignment = LeftRightAlignment.LongLeft
        cellLeftRightDarkModeDark.labelLeft.text = Language.darkModeBlack
        // Looks up the stored background id in the 1/2 mapping. Any other stored id gives null
        // here.
        cellLeftRightDarkModeDark.labelRight.text = darkModeDarkMapping[Setting.instance.darkModeBackground]
        cellLeftRightDarkModeDark.cellSelectedBlock = {
            changeDarkModeDarkMode()
        }
        labelDarkModeDarkMode = cellLeftRightDarkModeDark.labelRight
        addSingleCellSection(cellLeftRightDarkModeDark)
        
        
        val cellSectionMisc = CellSection()
        cellSectionMisc.label.text = Language.miscellaneous
        addSingleCellSection(cellSectionMisc)
    
        val cellLabelRateThisApp = CellLabel()
        cellLabelRateThisApp.label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cellLabelRateThisApp.label.text = Language.rateThisApp
        cellLabelRateThisApp.cellSelectedBlock = {
            rateAppInAppStore()
        }
        addSingleCellSection(cellLabelRateThisApp)
    
        val cellLabelEndUserLicenseAgreemnet = CellLabel()
        cellLabelEndUserLicenseAgreemnet.label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cellLabelEndUserLicenseAgreemnet.label.text = Language.endUserLicenseAgreement
        cellLabelEndUserLicenseAgreemnet.cellSelectedBlock = {
            showEULA()
        }
        addSingleCellSection(cellLabelEndUserLicenseAgreemnet)
    }
    
    val cellLeftRightExtraBottom = CellLeftRightExtraBottom()
    
    /**
     * Opens a currency list preselected with the stored default currency, and on selection stores
     * the chosen currency's id as the default currency.
     */
    fun showCurrencyListViewController() {
        val controller = CurrencyListViewController()
        controller.selectedCurrency = Currency.currencyById(Setting.instance.defaultCurrency)
        controller.currencySelectedBlock = {
            Setting.instance.defaultCurrency = it.currencyId
            labelCurrency.text = it.currencyId
        }
        pushViewController(controller)
    }
    
    /**
     * The order of additions is the order in which the picker lists the ranges. Each key is the
     * enum's int value written in decimal, so the callback can parse it back with
     * TextUtil.intValue.
     */
    fun showDateRangeTypeSelectViewController() {
        val keyValueList = mutableListOf<KeyValuePair>()
        keyValueList.add(KeyValuePair("%d".format(DateRangeType.LastNinetyDays.value), DateRangeType.text(DateRangeType.LastNinetyDays)))
        keyValueList.add(KeyValuePair("%d".format(DateRangeType.LastThirtyDays.value), DateRangeType.text(DateRangeType.LastThirtyDays)))
        keyValueList.add(KeyValuePair("%d".format(DateRangeType.LastSevenDays.value), DateRangeType.text(DateRangeType.LastSevenDays)))
        keyValueList.add(KeyValuePair("%d".format(DateRangeType.ThisMonth.value), DateRangeType.text(DateRangeType.ThisMonth)))
        keyValueList.add(KeyValuePair("%d".format(DateRangeType.ThisQuarter.value), DateRangeType.text(DateRangeType.ThisQuarter)))
        keyValueList.add(KeyValuePair("%d".format(DateRangeType.ThisYear.value), DateRangeType.text(DateRangeType.ThisYear)))
        
        val controller = KeyValueSelectViewController()
        controller.optionList = keyValueList
        // Formatted the same way as the option keys, so a stored value such as 7 becomes "7" and
        // can match an option key.
        controller.selectedKey = "%d".format(Setting.instance.widgetDateRangeType)
        controller.title = "Select Date Range"
        
        // Saves the parsed key, then re-derives the label from the saved value through fromInt and
        // text, so the label shows what was actually stored.
        controller.keySelectedBlock = {
            Setting.instance.widgetDateRangeType = TextUtil.intValue(it)
            labelDateRangeType.text =
                DateRangeType.text(
                    DateRangeType.fromInt(
                        Setting.instance.widgetDateRangeType
                                        )
                                  )
        }
        pushViewController(controller)
    }
    
    
    /**
     * Both mappings are built once, when the controller is constructed, from the Language strings
     * current at that moment.
     */
    var darkModeTypeMapping = buildDarkModeTypeMapping()
    var darkModeDarkMapping = buildDarkModeDarkMapping()
    
    fun changeEventWeekValueAggregateBySum(sender: Switch) {
        Setting.instance.eventWeekValueAggregateBySum = sender.isChecked
    }
    
    fun showEULA() {
        showWebViewController("https://www.vendor.example/EULA.htm", Language.endUserLicenseAgreement, Language.settings)
        
    }
    
    /**
     * Converts a zero-based list position into a one-based id: position 0 stores fontSizeId 1, and
     * position 2 stores 3.
     */
    fun changeFontSize(position: Int) {
        Setting.instance.fontSizeId = position + 1
    }
    
    /**
     * mapOf keeps insertion order, so the pairs come out in the order the mapping was declared,
     * e.g. 1, 2, 3 for dark mode type. Each key becomes its decimal string, as the pickers expect.
     */
    fun intDictionaryToKeyValuePairList(mapping: Map<Int, String>): List<KeyValuePair> {
        val keyValuePairList = mutableListOf<KeyValuePair>()
        mapping.forEach {
            keyValuePairList.add(KeyValuePair("%d".format(it.key), it.value))
        }
        return keyValuePairList
    }
    
    
    fun buildDarkModeTypeMapping(): Map<Int, String> {
        return mapOf<Int, String>(
            1 to Language.darkModeSystem,
            2 to Language.darkModeLight,
            3 to Language.darkModeDark
                                    )
        
    }
    
    
    /**
     * Stores the chosen type, then maps 1, 2 and 3 to follow-system, light and dark night modes in
     * AppCompatDelegate. Any other value leaves the night mode as it was. buildReloadTable then
     * rebuilds the rows.
     */
    fun changeDarkModeType() {
        val controller = KeyValueSelectViewController()
        controller.optionList = intDictionaryToKeyValuePairList(darkModeTypeMapping)
        controller.selectedKey = "%d".format(Setting.instance.darkModeType)
        controller.title = Language.darkMode
        controller.keySelectedBlock = {
            Setting.instance.darkModeType = TextUtil.intValue(it)
            rootView?.setBackgroundColor(Color.background)
            val currentNightMode = UiUtil.ctx.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
            
            if (Setting.instance.darkModeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                
            } else if (Setting.instance.darkModeType == 2) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else if (Setting.instance.darkModeType == 3) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            buildReloadTable()
        }
        pushViewController(controller)
    }
    
    fun buildDarkModeDarkMapping(): Map<Int, String> {
        return mapOf<Int, String>(
            1 to Language.darkModeBlackPureDark,
            2 to Language.darkModeBlackGrayDark
                                    )
        
    }
    
    
    /**
     * Stores the chosen background id, repaints the root background, and rebuilds the table so the
     * dark background label reads the new mapping entry.
     */
    fun changeDarkModeDarkMode() {
        val controller = KeyValueSelectViewController()
        controller.optionList = intDictionaryToKeyValuePairList(darkModeDarkMapping)
        controller.selectedKey = "%d".format(Setting.instance.darkModeBackground)
        controller.title = Language.darkModeBlack
        controller.keySelectedBlock = {
            Setting.instance.darkModeBackground = TextUtil.intValue(it)
            rootView?.setBackgroundColor(Color.background)
            buildReloadTable()
        }
        pushViewController(controller)
    }
    
    
    fun applyUserLanguage() {
       
    }
    
    /**
     * The order inside the callback matters: the localized dictionary is reloaded before
     * setNavigationTitle reads Language.settings, so the title appears in the new language.
     * PopupItem and FavoriteAction drop their shared dictionaries so they rebuild with the new
     * strings. The "LanguageChanged" notification lets other observers refresh.
     */
    fun changeUserInterfaceLanguage() {
        val controller = KeyValueSelectViewController()
        controller.title = Language.languages
        controller.optionList = AppUtil.supportedUserLanguageList
        controller.selectedKey = Setting.instance.userLanguageCode
        controller.keySelectedBlock = {
            Setting.instance.userLanguageCode = it
            labelUserInterfaceLanguage.text = AppUtil.userLanguageName(it)
            Language.reloadLocalizedDictionary()
            PopupItem.resetSharedDictionary()
            FavoriteAction.resetSharedDictionary()
            setNavigationTitle(Language.settings)
            NotificationCenter.postNotification("LanguageChanged")
        }
        pushViewController(controller)
    }
    
    /**
     * The key chosen here is stored directly as the default currency code and shown as-is in the
     * cell's right label. changeReportCurrency follows the same pattern for the report currency.
     */
    fun changeDefaultCurrency() {
        val controller = KeyValueSelectViewController()
        controller.optionList = CurrencyUtil.currencyKeyValueOptionList
        controller.selectedKey = Setting.instance.defaultCurrency
        controller.title =TextUtil.textPrefixSelect(Language.settingDefaultCurrency)
        controller.subtitle = Language.settings
        controller.keySelectedBlock = {
           Setting.instance.defaultCurrency = it
            
            labelDefaultCurrency.text = it
        }
        pushViewController(controller)
    }
    
    fun changeReportCurrency() {
        val controller = KeyValueSelectViewController()
        controller.optionList = CurrencyUtil.currencyKeyValueOptionList
        controller.selectedKey = Setting.instance.reportCurrency
        controller.title =TextUtil.textPrefixSelect(Language.settingReportCurrency)
        controller.subtitle = Language.settings
        controller.keySelectedBlock = {
            Setting.instance.reportCurrency = it
            labelReportCurrency.text = it
        }
        pushViewController(controller)
    }
    
    /**
     * Returns the first entry of the section's list as the row view. An empty list throws
     * NoSuchElementException, and an entry that is not a BaseTableCell throws ClassCastException.
     */
    override fun viewForItemInSection(section: TableSection): View {
        return section.list.first() as BaseTableCell
    }
    
    override fun shouldShowAd(): Boolean {
        return false
    }
    
    override fun allowRating(): Boolean {
        return false
    }
}
