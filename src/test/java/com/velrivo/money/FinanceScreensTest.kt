/*
 * Exercises the currency, conversion, icon, colour and calculator screens in a Robolectric
 * activity with the app's tables created. Each test pushes a screen over a root controller, then
 * taps its cells, dialog buttons or keys. Choices return through callback blocks, and stored lists
 * such as Currency.currencyList and CurrencyConversion.instanceAll are read back to show what was
 * saved. The conversion test starts a LocalServer and points HttpStock at it through a system
 * property; tearDown stops that server and clears the property so later tests do not reach it.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.Bar
import server.LocalServer

/**
 * The personal-finance pick and list screens as a user meets them: pushed over another screen,
 * their rows shown from the stored data, a tap handing the choice back and closing the screen;
 * the colour customization and the calculator.
 */
@RunWith(RobolectricTestRunner::class)
class FinanceScreensTest {

    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController
    /**
     * Only the conversion test sets this; it stays null elsewhere, and the ?. call in tearDown
     * then skips stop().
     */
    private var server: LocalServer? = null

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        // The app's tables, as the start creates them.
        Setting.sqliteTableSqlDictionary.values.forEach { SqliteUtil.execSQL(it) }
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun push(screen: BaseViewController) {
        root.pushViewController(screen)
        idle()
    }

    @Test
    fun currencyListPicksTheTappedCurrencyAndAddsNewOnes() {
        Currency.update(Currency.create("EUR"))
        Currency.update(Currency.create("JPY"))
        val screen = CurrencyListViewController()
        var picked: Currency? = null
        // JPY is preselected, yet the tap on the EUR row decides what is handed back.
        screen.selectedCurrency = Currency.currencyById("JPY")
        screen.currencySelectedBlock = { picked = it }
        push(screen)

        val cells = rows<CellLabelSelection>(screen)
        // Each label begins with the three-letter code followed by more text, so only the first
        // three characters are compared.
        assertEquals(listOf("EUR", "JPY"), cells.map { it.label.text.substring(0, 3) })
        cells[0].performClick()
        idle()
        assertEquals("EUR", picked?.currencyId)
        assertFalse(screen.isAdded)

        // Managing: an added currency goes to the end, a deleted one leaves the list.
        val manage = CurrencyListViewController()
        push(manage)
        manage.showCurrencyAddViewController()
        idle()
        val add = activity.supportFragmentManager.fragments.last() as KeyValueSelectViewController
        // The add list leaves out currencies already stored, so EUR is not offered.
        assertFalse(add.optionList.any { it.key == "EUR" })
        // The trailing space in "USD " matches the code at the start of a label, not just any
        // label starting with those letters.
        rows<CellLabelSelection>(add).first { it.label.text.startsWith("USD ") }.performClick()
        idle()
        assertEquals(listOf("EUR", "JPY", "USD"), Currency.currencyList.map { it.currencyId })
        // Deleting asks first; the row goes once the user says OK.
        manage.deleteRow(manage.sectionList.single(), 1)
        // Row 1 is JPY in EUR, JPY, USD, and the stored list drops it only after the positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("EUR", "USD"), Currency.currencyList.map { it.currencyId })
    }

    @Test
    fun currencyConversionListConvertsAtThePairsRateAndEditsInPlace() {
        val localServer = LocalServer().start()
        server = localServer
        System.setProperty(HttpStock.serverUrlProperty, localServer.baseUrl)
        // Two daily closes one day (86,400 seconds) apart. The later one, 0.9, is the rate the
        // screen should use, so 200 USD shows as 180.
        val day = 86_400L
        localServer.putDailyHistory("USDEUR=X", listOf(0.95, 0.9).mapIndexed { i, c -> Bar(1_700_000_000L + i * day, c, c, c, c, 0.0) })
        // instanceAll is cleared and saved with a single conversion, so entries stored elsewhere
        // cannot add rows.
        CurrencyConversion.instanceAll.clear()
        CurrencyConversion.instanceAll.add(CurrencyConversion().apply { sourceSymbol = "USD"; targetSymbol = "EUR"; amount = 200.0 })
        CurrencyConversion.saveInstanceAll()

        val screen = CurrencyConversionListViewController()
        push(screen)
        val deadline = System.currentTimeMillis() + 10_000
        // Quotes arrive off the main thread. The loop sleeps 10 ms and drains the looper until the
        // quote dictionary fills or 10 seconds pass, after which the checks below run on whatever
        // came back.
        while (screen.stockQuoteDictionary.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        val cell = rows<CellCurrencyConversion>(screen).single()
        // Comparing with Util.groupingNumberFormat(180.0) checks the value without hard-coding its
        // formatting.
        assertEquals(Util.groupingNumberFormat(180.0), cell.labelTargetAmount.text.toString())

        // Editing a saved conversion changes it where it is instead of adding a copy.
        cell.performClick()
        idle()
        val edit = activity.supportFragmentManager.fragments.last() as CurrencyConversionAddViewController
        edit.textFieldAmount.setText("300")
        edit.saveButtonClicked()
        idle()
        assertEquals(listOf(300.0), CurrencyConversion.instanceAll.map { it.amount })
        // The same single 300 entry after instanceReset shows that the edit outlasts a reset of
        // the list and that no copy was added.
        CurrencyConversion.instanceReset()
        assertEquals(listOf(300.0), CurrencyConversion.instanceAll.map { it.amount })
    }

    @Test
    fun conversionSavedOnLeavingClosesOnlyItsEditor() {
        // A plain screen under the editor shows whether leaving popped only the editor or more.
        val below = BaseViewController()
        push(below)
        val edit = CurrencyConversionAddViewController()
        push(edit)
        edit.textFieldAmount.setText("100")
        // Back with an unsaved amount asks; Yes saves and leaves the screen below showing.
        edit.popViewController()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Identity with below means the editor was the only screen removed.
        assertTrue(below === activity.supportFragmentManager.fragments.last())
    }

    @Test
    fun iconSelectHandsBackTheTappedIconsName() {
        val screen = IconSelectViewController()
        var picked = stringEmpty
        screen.iconSelectedBlock = { picked = it }
        push(screen)

        val firstRow = rows<CellFloatLabelIconRow>(screen).first()
        // Index 2 of iconNameList is the third item in the first row. Its label shows the glyph
        // CategoryUtil.iconUnicode gives for that name, while a tap returns the name itself, not
        // the glyph.
        assertEquals(CategoryUtil.iconUnicode(CategoryUtil.iconNameList[2]), firstRow.itemViewList[2].labelIcon.text.toString())
        firstRow.itemViewList[2].performClick()
        idle()
        assertEquals(CategoryUtil.iconNameList[2], picked)
        assertFalse(screen.isAdded)
    }

    @Test
    fun colourCustomizationSavesThePickedColourAndResetsToTheDefault() {
        // Read before any change, so the reset can be checked against the starting expense colour.
        val defaultExpense = EventColor.expense
        val screen = ColorCustomizationViewController()
        push(screen)
        rows<CellLabelColor>(screen).single { it.label.text.toString() == EventType.text(EventType.Expense) }.performClick()
        idle()
        val picker = activity.supportFragmentManager.fragments.last() as ColorSelectViewController
        // The second swatch of the second row. itemList holds the colour strings the swatches
        // stand for, parsed here to compare with the stored colour.
        val row = rows<CellFloatColorRow>(picker)[1]
        row.itemViewList[1].performClick()
        idle()
        assertEquals(Color.parseColor(row.itemList[1]), EventColor.expense)
        // The picker closes on a pick while the customization screen stays shown.
        assertTrue(screen.isVisible)

        // Resetting asks first, and the positive button restores the expense colour captured at
        // the start.
        screen.alertResetToDefault()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(defaultExpense, EventColor.expense)
    }

    @Test
    fun calculatorKeysTypeTheExpressionAndEqualsShowsItsValue() {
        val screen = SimpleCalculatorViewController()
        push(screen)
        val calculator = screen.cellCalculatorView.calculatorView
        // Walks the keyboard's view tree depth first and keeps only leaf views, since keys may sit
        // inside nested rows.
        fun keys(view: View): List<View> = if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { keys(view.getChildAt(it)) } else listOf(view)
        val keys = keys(calculator.calculatorKeyboardView).filterIsInstance<android.widget.TextView>()
        for (key in listOf("1", "2", "+", "3", "×", "2", "=")) keys.first { it.text.toString() == key }.performClick()
        assertEquals("12+3×2", calculator.textFieldExpression.text.toString())
        // 12+3×2 gives 18.0 because × binds first (12 + 6); evaluated left to right it would be
        // 30.
        assertEquals("18.0", calculator.labelResult.text.toString())
    }
}
