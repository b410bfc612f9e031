/*
 * Drives the finance editor screens the way a user would, under Robolectric. Each test pushes a
 * list or editor onto a root controller, fills fields, taps rows or buttons, and checks both the
 * stored records and what the list now shows. setUp prepares the database and hosts an empty
 * BaseViewController in a fresh container so pushes have a parent. After every push or tap, idle()
 * drains the main looper, because fragment transactions and posted work run only then. top()
 * treats the last fragment in the manager as the screen just opened.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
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
import java.util.Date

/**
 * The personal-finance editors and lists not reached by the other finance tests: budgets edited
 * with their period, categories, tags and accounts, planned payments, quick notes, the account balances,
 * payees and places, time records and goal contributions;
 * each screen pushed as its list pushes it, filled through its own cells and saved by its button.
 */
@RunWith(RobolectricTestRunner::class)
class FinanceEditJobsTest {

    /**
     * Rebuilt in setUp for each test; every screen is pushed through root.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController

    /**
     * UiUtil gets the activity before the database is prepared and any screen is built. The root's
     * transaction is committed asynchronously, so setUp idles before a test can push onto it.
     */
    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    /**
     * Robolectric's main looper holds posted tasks until idled; this runs every one that is due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idling right after the push lets the fragment build its views, so the test can reach fields
     * such as textFieldAmount at once.
     */
    private fun push(screen: BaseViewController) {
        root.pushViewController(screen)
        idle()
    }

    /** The screen on top, as a tap or button opened it. */
    private inline fun <reified T> top(): T = activity.supportFragmentManager.fragments.last() as T

    /**
     * Default fields come first so the record is complete, then the name is set and update stores
     * it. The returned object is the one that was saved, with its id.
     */
    private fun category(name: String): EventCategory {
        val category = EventCategory()
        EventCategory.applyDefaultFields(category)
        category.customizedName = name
        EventCategory.update(category)
        return category
    }

    private fun tag(name: String): EventTag {
        val tag = EventTag()
        EventTag.applyDefaultFields(tag)
        tag.name = name
        EventTag.update(tag)
        return tag
    }

    /**
     * tagList defaults to empty, so untagged events are made by leaving it out. Both categoryId
     * and the category object are set.
     */
    private fun event(type: EventType, amount: Double, category: EventCategory, date: Date, tagList: List<EventTag> = listOf()): Event {
        val event = Event()
        Event.applyDefaultFields(event)
        event.type = type
        event.currency = "USD"
        event.amount = amount
        event.categoryId = category.eventCategoryId
        event.category = category
        event.date = date
        event.eventTagList = tagList
        Event.update(event)
        return event
    }

    @Test
    fun budgetEditorSavesThePickedPeriodAndTagsAndItsGaugeOpensTheCountedEvents() {
        val food = category("Food")
        val trip = tag("Trip")
        // Nine hours into today keeps both events inside the current day and so inside a weekly
        // budget's period.
        val today = Util.datetimeAddHour(Util.dateToday(), 9)
        // A 40 tagged Trip and a 60 untagged: a budget limited to Trip should count only the 40.
        val tagged = event(EventType.Expense, 40.0, food, today, listOf(trip))
        event(EventType.Expense, 60.0, food, today)

        val list = BudgetListViewController()
        push(list)
        list.showBudgetEditViewController()
        idle()
        val edit = top<BudgetEditViewController>()
        edit.textFieldName.setText("Trips")
        // Without an amount the budget is refused and nothing is stored.
        edit.textFieldAmount.setText("")
        edit.saveButtonClicked()
        idle()
        // The refusal is expected to be a shown alert, with the editor still attached.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(edit.isAdded)
        assertFalse(Budget.findAll().any { it.name == "Trips" })

        edit.textFieldAmount.setText("200")
        edit.showPeriodTypeSelectViewController()
        idle()
        // Picking Weekly in the period list writes back to the editor, checked on labelPeriodType
        // below.
        rows<CellLabelSelection>(top()).first { it.label.text.toString() == PeriodType.text(PeriodType.Weekly) }.performClick()
        idle()
        edit.showEventTagListViewController()
        idle()
        rows<CellEventTag>(top()).first { it.label.text.toString() == "Trip" }.performClick()
        // Tapping a tag row does not close the tag list, so a back press returns to the editor
        // before saving.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(PeriodType.text(PeriodType.Weekly), edit.labelPeriodType.text.toString())
        edit.saveButtonClicked()
        idle()

        // Exactly one budget of that name must exist, so the refused save above must not have
        // stored a partial one.
        val stored = Budget.findAll().single { it.name == "Trips" }
        assertEquals(listOf(PeriodType.Weekly.value, 200.0), listOf(stored.period.value, stored.amount))
        assertEquals(listOf(trip.eventTagId), stored.eventTagList.map { it.eventTagId })
        val cell = rows<CellBudgetGauge>(list).single { it.labelName.text.toString() == "Trips" }
        // 40 counted against an amount of 200 is 20.0%; adding the untagged 60 would have shown
        // 50.0%.
        assertEquals("20.0%", cell.labelPercentage.text.toString())

        // The gauge of the opened budget lists the expenses it counts.
        cell.performClick()
        idle()
        // The gauge cell of the budget opened from the list leads to the events it counted,
        // expected to be the tagged one alone.
        top<BudgetEditViewController>().cellBudgetGauge.performClick()
        idle()
        assertEquals(listOf(tagged.eventId), top<EventListChartViewController>().eventList.map { it.eventId })
    }

    /**
     * Same pattern as category, with a USD currency and an opening balance that the balance checks
     * below start from.
     */
    private fun account(name: String, initialBalance: Double): Account {
        val account = Account()
        Account.applyDefaultFields(account)
        account.name = name
        account.currency = "USD"
        account.initialBalance = initialBalance
        Account.update(account)
        return account
    }

    /** The first text field in a view tree, e.g. of the prompt a dialog shows. */
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun expenseIncomeAndTransferAreSavedWithTheDefaultCategoriesAndMoveTheBalances() {
        // Checking starts at 500 and Savings at 0; Checking is made current, so new events without
        // an explicit account go to it.
        val checking = account("Checking", 500.0)
        account("Savings", 0.0)
        Account.setAsCurrentAccount(checking)
        val saved = mutableListOf<Event>()
        // eventTypeForNew is set before the push so the screen is built for that type. Every save
        // is collected through eventUpdatedBlock.
        fun open(type: EventType, amount: String): EventViewController {
            val screen = EventViewController()
            screen.eventTypeForNew = type
            screen.eventUpdatedBlock = { event, _ -> saved.add(event) }
            push(screen)
            screen.textFieldAmount.setText(amount)
            return screen
        }

        // Add Record opens with a category of the default list (json/eventCategory.json); its
        // picker offers the others, and for an income the income root.
        for ((type, amount, name) in listOf(Triple(EventType.Expense, "20", "Transport"), Triple(EventType.Income, "1000", "Income"))) {
            val screen = open(type, amount)
            assertTrue(screen.labelCategory.text.isNotEmpty())
            screen.cellCategory.performClick()
            idle()
            rows<CellEventCategory>(top()).first { it.labelName.text.toString() == name }.performClick()
            idle()
            screen.saveButtonClicked()
            idle()
        }
        // The timeline's transfer tab opens the event screen for a new transfer.
        val screen = open(EventType.Transfer, "100")
        screen.showAccountFromSelectViewController()
        idle()
        rows<CellAccount>(top()).first { it.labelName.text.toString() == "Checking" }.performClick()
        idle()
        screen.showAccountToSelectViewController()
        idle()
        rows<CellAccount>(top()).first { it.labelName.text.toString() == "Savings" }.performClick()
        idle()
        screen.saveButtonClicked()
        idle()
        // The categories are read back from storage. The transfer never had one picked, yet is
        // expected under "Transfer".
        assertEquals(listOf("Transport", "Income", "Transfer"), saved.map { EventCategory.eventCategoryById(Event.loadById(it.eventId).categoryId).name })

        val list = AccountListViewController()
        push(list)
        // Balances come from the account list's cells, keyed by the shown name.
        val balances = rows<CellAccount>(list).associate { it.labelName.text.toString() to it.labelBalance.text.toString() }
        // Checking: 500 − 20 + 1000 − 100 = 1380. Savings: 0 + 100 = 100.
        assertEquals(Currency.currencyText(1380.0, "USD"), balances["Checking"])
        assertEquals(Currency.currencyText(100.0, "USD"), balances["Savings"])
    }

    @Test
    fun aPlannedIncomeKeepsItsTypesWhenItsEditorSavesAnAmount() {
        Account.setAsCurrentAccount(account("Salary", 0.0))
        val payment = Payment()
        Payment.applyDefaultFields(payment)
        payment.name = "Salary"
        payment.type = EventType.Income
        payment.paymentType = PaymentType.DebitCard
        Payment.update(payment)
        val list = PaymentListViewController()
        push(list)
        // The list's only payment is opened for editing, so the save updates it rather than
        // creating another.
        list.showPaymentEditViewController(list.paymentList.single())
        idle()
        top<PaymentEditViewController>().textFieldAmount.setText("950")
        // The date is typed in the same pattern that dateFromString parses in the check below.
        top<PaymentEditViewController>().textFieldDate.setText("2026-12-24 00:00:00")
        top<PaymentEditViewController>().saveButtonClicked()
        idle()
        val saved = Payment.loadById(payment.paymentId)
        assertEquals(950.0, saved.amount, 1e-9)
        assertEquals(Util.dateFromString("2026-12-24 00:00:00", "yyyy-MM-dd HH:mm:ss"), saved.date)
        // Only amount and date were edited; the income type and debit-card payment type must
        // survive the save.
        assertEquals(EventType.Income to PaymentType.DebitCard, saved.type to saved.paymentType)
    }

    @Test
    fun plannedPaymentsAreAddedReorderedAndDeletedFromTheirList() {
        Account.setAsCurrentAccount(account("Bills", 0.0))
        val list = PaymentListViewController()
        push(list)
        for ((name, amount) in listOf("Rent" to "900", "Phone" to "40")) {
            list.showPaymentEditViewController()
            idle()
            val edit = top<PaymentEditViewController>()
            edit.textFieldName.setText(name)
            edit.textFieldAmount.setText(amount)
            edit.saveButtonClicked()
            idle()
            // Keeps the two saves a few milliseconds apart, so they do not share the same clock
            // reading.
            Thread.sleep(5)
        }
        fun names() = rows<CellLabel>(list).map { it.label.text.toString() }
        assertEquals(listOf("Rent", "Phone"), names())
        assertEquals(900.0, list.paymentList[0].amount, 1e-9)

        // Moving row 0 to index 1 in a two-row section swaps them. The list is then reloaded and
        // idled so its cells are rebuilt from the new order.
        list.rowMoved(list.sectionList.single(), 0, list.sectionList.single(), 1)
        list.reloadData()
        idle()
        assertEquals(listOf("Phone", "Rent"), names())

        // Deleting asks first; only the alert's positive button removes the record.
        list.deleteRow(list.sectionList.single(), 0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Checked against storage for the current account, not just the visible rows.
        assertEquals(listOf("Rent"), Payment.findByAccountId(Account.currentAccount.accountId).map { it.name })
    }

    @Test
    fun quickNoteIsAddedUnderAUniqueTitleAndKeepsWhatIsTyped() {
        val list = QuickNoteListViewController()
        push(list)
        fun addNote(title: String) {
            list.showNoteAlertView()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            editText(dialog.window!!.decorView)!!.setText(title)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        }
        // The padded title is expected back trimmed as "Groceries".
        addNote("  Groceries ")
        // Snapshot of the in-memory note count after the first add, to compare against once the
        // duplicate is tried.
        val count = QuickNote.instanceAll.size
        assertEquals(1, QuickNote.loadAll().count { it.title == "Groceries" })
        // A second note of the same title is refused.
        addNote("Groceries")
        assertEquals(count, QuickNote.instanceAll.size)

        rows<CellNote>(list).first { it.labelTitle.text.toString() == "Groceries" }.performClick()
        idle()
        // The note view has no save step here; typing alone is expected to store the content.
        top<QuickNoteViewController>().textView.setText("milk, eggs")
        idle()
        assertEquals("milk, eggs", QuickNote.loadAll().single { it.title == "Groceries" }.content)
    }

    @Test
    fun recordStatsShowOnePieCardPerChosenGroupingAndTheCustomScreenChangesThem() {
        val list = EventGroupingTypeListViewController()
        push(list)
        // One deadline serves both waits below, ten seconds from this point in total.
        val deadline = System.currentTimeMillis() + 10_000
        fun waitFor(condition: () -> Boolean) {
            while (!condition() && System.currentTimeMillis() < deadline) { Thread.sleep(10); idle() }
            idle()
        }
        // The pie data loads in the background, so the test polls until the cards' data is in.
        waitFor { list.eventGroupingTypePieChartItemListList.isNotEmpty() }
        val chosen = EventGroupingType.eventGroupingTypeList.toList()
        // One card per grouping in the stored choice, in the same order.
        assertEquals(chosen, list.eventGroupingTypePieChartItemListList.map { it.eventGroupingType })
        // The second card opens the pie indicator for the second chosen grouping.
        rows<CellPieDetailView>(list)[1].performClick()
        idle()
        assertTrue(top<BaseViewController>() is PieIndicatorViewController)
        assertEquals(chosen[1], top<PieIndicatorViewController>().eventGroupingType)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        // Tapping a chosen grouping on the custom screen drops it from the stored choice and the cards.
        list.showEventGroupingTypeCustomViewController()
        idle()
        // Tapping an already chosen grouping toggles it off.
        rows<CellLabelSelection>(top()).first { it.label.text.toString() == EventGroupingType.text(EventGroupingType.Tag) }.performClick()
        idle()
        assertFalse(EventGroupingType.loadEventGroupingTypeList().contains(EventGroupingType.Tag))
        waitFor { list.eventGroupingTypePieChartItemListList.none { it.eventGroupingType == EventGroupingType.Tag } }
        // The other groupings keep their relative order after Tag is removed.
        assertEquals(chosen - EventGroupingType.Tag, list.eventGroupingTypePieChartItemListList.map { it.eventGroupingType })
    }

    @Test
    fun payeesAndPlacesAreAddedFromTheirListsAndRenamedInTheirEditors() {
        val payees = PayeeListViewController()
        push(payees)
        // The footer's right button opens a new, empty payee editor.
        payees.tableFooterView.buttonRight.performClick()
        idle()
        top<PayeeEditViewController>().textFieldName.setText("Corner Shop")
        top<PayeeEditViewController>().textFieldEmail.setText("shop@example.com")
        top<PayeeEditViewController>().saveButtonClicked()
        idle()
        // A tap on the saved row reopens the editor on that payee, so the next save renames it.
        rows<CellLabelSelection>(payees).single { it.label.text.toString() == "Corner Shop" }.performClick()
        idle()
        top<PayeeEditViewController>().textFieldName.setText("Corner Store")
        top<PayeeEditViewController>().saveButtonClicked()
        idle()
        // One record only, with the email entered at creation kept through the rename.
        assertEquals(listOf("Corner Store" to "shop@example.com"), Payee.findByUserId(User.currentUserId).map { it.name to it.email })
        assertEquals(listOf("Corner Store"), rows<CellLabelSelection>(payees).map { it.label.text.toString() })

        val places = PlaceListViewController()
        push(places)
        // Places follow the same footer-then-row path as payees.
        places.tableFooterView.buttonRight.performClick()
        idle()
        top<PlaceEditViewController>().textFieldName.setText("Gym")
        top<PlaceEditViewController>().textFieldAddress.setText("1 Main St")
        top<PlaceEditViewController>().saveButtonClicked()
        idle()
        rows<CellLabelSelection>(places).single { it.label.text.toString() == "Gym" }.performClick()
        idle()
        top<PlaceEditViewController>().textFieldName.setText("Gym West")
        top<PlaceEditViewController>().saveButtonClicked()
        idle()
        // The rename keeps the address entered first.
        assertEquals("1 Main St", Place.findByUserId(User.currentUserId).single { it.name == "Gym West" }.address)
        assertEquals(1, rows<CellLabelSelection>(places).count { it.label.text.toString() == "Gym West" })
    }

    @Test
    fun timeRecordsAndGoalContributionsAreAddedFromTheirListsAndEdited() {
        val times = TimeListViewController()
        push(times)
        times.tableFooterView.buttonRight.performClick()
        idle()
        top<TimeEditViewController>().textFieldDuration.setText("45")
        top<TimeEditViewController>().textFieldTags.setText("work")
        top<TimeEditViewController>().saveButtonClicked()
        idle()
        // A time record's row shows its duration, here "45".
        rows<CellLabel>(times).single { it.label.text.toString() == "45" }.performClick()
        idle()
        // The date field shows the record's date, and an edit of it is saved.
        assertEquals(Util.dateFormat(Time.findByUserId(User.currentUserId).single().date, "yyyy-MM-dd HH:mm:ss"), top<TimeEditViewController>().textFieldDate.txt)
        top<TimeEditViewController>().textFieldDuration.setText("60")
        top<TimeEditViewController>().textFieldDate.setText("2026-12-01 09:30:00")
        top<TimeEditViewController>().saveButtonClicked()
        idle()
        // The tags typed at creation survive the edit of duration and date.
        assertEquals(listOf(60 to "work"), Time.findByUserId(User.currentUserId).map { it.duration to it.tags })
        assertEquals(Util.dateFromString("2026-12-01 09:30:00", "yyyy-MM-dd HH:mm:ss"), Time.findByUserId(User.currentUserId).single().date)
        assertEquals(listOf("60"), rows<CellLabel>(times).map { it.label.text.toString() })

        val contributions = GoalFulfillListViewController()
        push(contributions)
        contributions.tableFooterView.buttonRight.performClick()
        idle()
        top<GoalFulfillEditViewController>().textFieldAmount.setText("250")
        top<GoalFulfillEditViewController>().textFieldNote.setText("bonus")
        top<GoalFulfillEditViewController>().saveButtonClicked()
        idle()
        // Contribution rows show the amount as a Double, hence "250.0" for the typed 250.
        rows<CellLabel>(contributions).single { it.label.text.toString() == "250.0" }.performClick()
        idle()
        top<GoalFulfillEditViewController>().textFieldAmount.setText("300")
        top<GoalFulfillEditViewController>().textFieldDate.setText("2026-12-02 00:00:00")
        top<GoalFulfillEditViewController>().saveButtonClicked()
        idle()
        // Amount is updated and the note entered at creation is kept, with a single record
        // throughout.
        assertEquals(listOf(300.0 to "bonus"), GoalFulfill.findByUserId(User.currentUserId).map { it.getAmount() to it.getNote() })
        assertEquals(Util.dateFromString("2026-12-02 00:00:00", "yyyy-MM-dd HH:mm:ss"), GoalFulfill.findByUserId(User.currentUserId).single().getDate())
        assertEquals(listOf("300.0"), rows<CellLabel>(contributions).map { it.label.text.toString() })
    }

    @Test
    fun budgetAccountsPickedInTheirListAreTickedAndNamedAndATapTakesOneOut() {
        account("Cash", 0.0)
        account("Bank", 0.0)
        val list = BudgetListViewController()
        push(list)
        list.showBudgetEditViewController()
        idle()
        val edit = top<BudgetEditViewController>()
        edit.showAccountSelectViewController()
        idle()
        // Each tap toggles the named account, so Cash, Bank, Cash leaves only Bank picked.
        fun pick(name: String) = rows<CellAccountSelection>(top()).first { it.labelName.text.toString() == name }.performClick()
        pick("Cash")
        pick("Bank")
        pick("Cash")
        // Rows are kept in list order, and Cash's row is expected before Bank's: Cash's icon text
        // is empty and Bank's holds the selected mark.
        assertEquals(listOf("", "\ued72"), rows<CellAccountSelection>(top()).filter { it.labelName.text.toString() in listOf("Cash", "Bank") }.map { it.labelIconSelected.text.toString() })
        // The editor's accounts label names only the accounts still picked.
        assertEquals("Bank", edit.labelAccounts.txt)
    }
}
