/*
 * Runs the finance screens end to end under Robolectric, as a user moves through them. Each test
 * pushes a screen onto a hosted root, taps through pickers, saves, and checks storage together
 * with what the screen shows. Screens that load in the background are polled with waitFor, which
 * idles the main looper between checks. useNewAccount makes a fresh current account, so the
 * current account group's screens count only that test's events. The other helpers store records
 * with default fields filled in first.
 */
package com.velrivo.money

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Date

/**
 * The personal-finance jobs as a user does them: entering and editing events, the timeline and the
 * report of a range and the advanced report, recurrences and templates, filters, tagged events, accounts
 * and their groups (and the combined list that picks home's account), notes and goals;
 * each screen pushed over another, filled in and saved through its own buttons and lists.
 */
@RunWith(RobolectricTestRunner::class)
class FinanceJobsTest {

    /**
     * Rebuilt in setUp; top() reads its fragment manager.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var root: BaseViewController

    /**
     * Same hosting as the other finance tests: UiUtil set up, database prepared, and an empty root
     * committed and idled before any push.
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun push(screen: BaseViewController) {
        root.pushViewController(screen)
        idle()
    }

    /** The screen on top, as a tap or button opened it. */
    private inline fun <reified T> top(): T = activity.supportFragmentManager.fragments.last() as T

    /** Screens that load in the background: wait until their data is in. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        idle()
    }

    /** A new account made current, so the screens of the current account group see only this test's events. */
    private fun useNewAccount(name: String): Account {
        val account = Account()
        Account.applyDefaultFields(account)
        account.name = name
        account.currency = "USD"
        Account.update(account)
        // The account is stored first so it has its id when it becomes current.
        Account.setAsCurrentAccount(account)
        return account
    }

    private fun category(name: String): EventCategory {
        val category = EventCategory()
        EventCategory.applyDefaultFields(category)
        category.customizedName = name
        EventCategory.update(category)
        return category
    }

    /**
     * Only currency, amount, category and date are set; the type is left as applyDefaultFields
     * sets it. The account is whatever is current when update runs.
     */
    private fun expense(amount: Double, category: EventCategory, date: Date): Event {
        val event = Event()
        Event.applyDefaultFields(event)
        event.currency = "USD"
        event.amount = amount
        event.categoryId = category.eventCategoryId
        event.category = category
        event.date = date
        Event.update(event)
        return event
    }

    @Test
    fun eventScreenSavesANewExpenseWithThePickedCategoryAndPayee() {
        val account = useNewAccount("Wallet")
        val books = category("Books")
        val payee = Payee()
        Payee.applyDefaultFields(payee)
        payee.name = "Corner Shop"
        Payee.update(payee)

        val screen = EventViewController()
        var saved: Pair<Event, EditType>? = null
        // Records the last saved event and whether it was created or updated.
        screen.eventUpdatedBlock = { event, editType -> saved = event to editType }
        push(screen)
        screen.textFieldAmount.setText("12.5")
        screen.cellCategory.performClick()
        idle()
        rows<CellEventCategory>(top()).first { it.labelName.text.toString() == "Books" }.performClick()
        idle()
        screen.showPayeeSelectViewController()
        idle()
        rows<CellLabelSelection>(top()).first { it.label.text.toString() == "Corner Shop" }.performClick()
        idle()
        assertEquals(listOf("Books", "Corner Shop"), listOf(screen.labelCategory.text.toString(), screen.labelPayee.text.toString()))

        screen.saveButtonClicked()
        idle()
        assertEquals(EditType.Created, saved?.second)
        val stored = Event.loadById(saved!!.first.eventId)
        assertEquals(12.5, stored.amount, 1e-9)
        assertEquals(listOf(account.accountId, books.eventCategoryId, payee.payeeId), listOf(stored.accountId, stored.categoryId, stored.payeeId))
        // A successful save pops the editor, so it is no longer attached.
        assertFalse(screen.isAdded)
        // The event's details (json/eventTemplate.json) open with its account's name.
        val detail = stored.layoutRender
        // The template's first table entry holds a kvc path in simpleText. Resolving it against
        // the event's data is expected to give the account name.
        assertEquals("Wallet", detail.valueForKey(JSONObject(detail.json).getJSONArray("tableList").getJSONObject(0).getString("simpleText")))
        assertTrue(detail.renderBitmapList(300).isNotEmpty())
    }

    @Test
    fun timelineGroupsTheEventsByDayAndSavesAnEditedOne() {
        useNewAccount("Timeline")
        Setting.instance.timelineShowDetail = true
        val food = category("Food")
        // Ten and eleven hours into today fall on one day; the third event is two days earlier.
        val today = Util.datetimeAddHour(Util.dateToday(), 10)
        val lunch = expense(8.0, food, today)
        expense(4.0, food, Util.datetimeAddHour(today, 1))
        expense(30.0, food, Util.datetimeAddDay(today, -2))

        val screen = TimelineViewController()
        push(screen)
        waitFor { screen.eventDateGroupList.isNotEmpty() }
        // Two day groups, today's first with its two events, then the older day with one.
        assertEquals(listOf(2, 1), screen.eventDateGroupList.map { it.eventList.size })
        // One day card per group, and no empty one after them.
        assertEquals(2, rows<CellEventGroup>(screen).size)

        // A tapped row opens its event; the saved amount is stored and the timeline reloads it.
        rows<CellEvent>(screen).first { it.event.eventId == lunch.eventId }.performClick()
        idle()
        val edit = top<EventViewController>()
        edit.textFieldAmount.setText("9")
        edit.saveButtonClicked()
        idle()
        assertEquals(9.0, Event.loadById(lunch.eventId).amount, 1e-9)
        waitFor { screen.eventList.any { it.eventId == lunch.eventId && it.amount == 9.0 } }
        // After the edit, today sums 9 + 4 = 13 and the older day stays at 30.
        assertEquals(listOf(13.0, 30.0), screen.eventDateGroupList.map { group -> group.eventList.sumOf { it.amount } })
    }

    @Test
    fun simpleReportGroupsTheRangesExpensesByCategory() {
        useNewAccount("Report")
        // The report's range comes from this setting, so only events in the current month count.
        Setting.instance.widgetDateRangeType = DateRangeType.ThisMonth.value
        val food = category("Food")
        val travel = category("Travel")
        // Twelve hours after the month's start keeps the events inside this month. The 99 placed a
        // month earlier falls outside the range.
        val thisMonth = Util.datetimeAddHour(Util.dateMonth(Util.now), 12)
        expense(40.0, food, thisMonth)
        expense(10.0, food, thisMonth)
        expense(25.0, travel, thisMonth)
        expense(99.0, food, Util.datetimeAddMonth(thisMonth, -1))

        val screen = SimpleReportViewController()
        push(screen)
        waitFor { screen.pieChartItemList.isNotEmpty() }
        assertEquals(3, screen.eventList.size)
        // Food is 40 + 10 = 50 and Travel 25; the 99 of last month is left out.
        assertEquals(listOf("Food" to 50.0, "Travel" to 25.0), screen.pieChartItemList.map { it.text to it.value })
        // The report document (json/reportTemplate.json) opens with the account group's name.
        val report = screen.layoutRender
        assertEquals(screen.accountGroup.genericName, report.valueForKey(JSONObject(report.json).getJSONArray("tableList").getJSONObject(0).getString("simpleText")))
        assertTrue(report.renderBitmapList(300).isNotEmpty())
    }

    /** How many pixels of the bitmap match. */
    private fun count(bitmap: Bitmap, match: (Int) -> Boolean): Int =
        (0 until bitmap.width).sumOf { x -> (0 until bitmap.height).count { y -> match(bitmap.getPixel(x, y)) } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reportBarsAndTheDocumentsPieAndBarsAreDrawnInColour() {
        useNewAccount("Colours")
        Setting.instance.widgetDateRangeType = DateRangeType.ThisMonth.value
        // Built-in categories are fetched by id, so their stored icon colours are what the page is
        // checked against.
        val food = EventCategory.eventCategoryById("food")
        val thisMonth = Util.datetimeAddHour(Util.dateMonth(Util.now), 12)
        expense(40.0, food, thisMonth)
        expense(25.0, EventCategory.eventCategoryById("shopping"), thisMonth)

        val screen = SimpleReportViewController()
        push(screen)
        // Each build of the chart makes a new drawing, so the drawing is read once it is built.
        waitFor { screen.pieChartItemList.isNotEmpty() && screen.cellDeteSumChart.eventSumChartView.chartDrawing.chartDataList.isNotEmpty() }
        val drawing = screen.cellDeteSumChart.eventSumChartView.chartDrawing
        // Bars without a colour of their own, and their legend, take the first of the chart's default colours.
        val barColor = ChartDrawing.defaultChartColorList[0]
        // Compares the red, green and blue bytes (shifts 16, 8, 0), each within 40 of the bar
        // colour; alpha is ignored, so anti-aliased edges still count.
        fun isBar(pixel: Int) = listOf(16, 8, 0).all { shift -> Math.abs((pixel shr shift and 0xFF) - (barColor shr shift and 0xFF)) < 40 }
        val bars = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888)
        // The drawing is given its own size and canvas before drawChart, so it paints into a known
        // 300 by 150 bitmap instead of the view.
        drawing.size = CGSizeMake(300, 150)
        drawing.context = Canvas(bars)
        drawing.drawChart()
        assertTrue(count(bars, ::isBar) > 50)
        // The legend's swatch, above the plot, shows the bars' colour.
        assertTrue(count(Bitmap.createBitmap(bars, 0, 0, 300, 10), ::isBar) > 10)
        // The document's first page: the pie in the categories' colours, then the top category bars.
        val page = screen.layoutRender.renderBitmapList(600).first()
        // Exact matches with the food category's colour, from the pie on the document's first
        // page.
        assertTrue(count(page) { it == food.iconColor } > 100)
        assertTrue(count(page, ::isBar) > 100)
    }

    @Test
    fun recurrenceSavedFromItsListAddsTheOccurrencesSinceItsStart() {
        useNewAccount("Rent")
        val list = RecurrenceListViewController()
        push(list)
        list.showEventViewController()
        idle()
        val edit = top<RecurrenceViewController>()
        edit.textFieldName.setText("Rent")
        edit.textFieldAmount.setText("800")
        edit.recurrence.frequency = PeriodType.Monthly
        // A monthly rule started two months and a day ago has occurrences at the start, one month
        // later and two months later: three events.
        edit.recurrence.dateStart = Util.datetimeAddDay(Util.datetimeAddMonth(Util.now, -2), -1)
        edit.saveButtonClicked()
        idle()

        val recurrence = list.eventList.single() as Recurrence
        assertEquals("Rent", recurrence.name)
        // Generated events are found by the recurrence's id as their template id, each carrying
        // the typed amount.
        assertEquals(listOf(800.0, 800.0, 800.0), Event.findEventListByTemplateId(recurrence.eventId).map { it.amount })
    }

    @Test
    fun templateSavedFromItsListIsHandedBackWhenPicked() {
        useNewAccount("Templates")
        val list = TemplateListViewController()
        var picked: Event? = null
        // The picked template is handed out through this block, captured for the checks.
        list.eventSelectedBlock = { picked = it }
        push(list)
        list.showEventViewController()
        idle()
        val edit = top<TemplateViewController>()
        edit.textFieldName.setText("Lunch")
        edit.textFieldAmount.setText("12")
        edit.saveButtonClicked()
        idle()

        // The single saved template's row is tapped, which hands it back and closes the list.
        rows<CellEventUtil>(list).single().performClick()
        idle()
        assertEquals("Lunch", (picked as Template).name)
        assertEquals(12.0, picked!!.amount, 1e-9)
        assertFalse(list.isAdded)
    }

    @Test
    fun eventFilterSavedFromItsEditorKeepsTheEventsInItsAmountRange() {
        val food = category("Food")
        val large = expense(120.0, food, Util.now)
        expense(15.0, food, Util.now)

        val list = EventFilterListViewController()
        push(list)
        // The defaults from json/eventFilter.json are listed before any filter is saved.
        assertTrue(list.eventFilterList.map { it.name }.containsAll(listOf("Expense", "Income")))
        list.showEventFilterEditViewController()
        idle()
        val edit = top<EventFilterEditViewController>()
        edit.textFieldName.setText("Large")
        edit.textFieldValueFrom.setText("100")
        edit.textFieldValueTo.setText("500")
        edit.saveButtonClicked()
        idle()

        val filter = list.eventFilterList.single { it.name == "Large" }
        // dateEmpty at both ends with accountGroupAll leaves the amount range as the only
        // narrowing. The result is then limited to this test's category, since other stored events
        // may match.
        val eventList = Event.findByDateRange(AccountGroup.accountGroupAll, dateEmpty, dateEmpty, filter)
        // 120 lies within 100–500 and is kept; 15 is below and dropped.
        assertEquals(listOf(large.eventId), eventList.filter { it.categoryId == food.eventCategoryId }.map { it.eventId })
    }

    @Test
    fun timelineFilterWithAPayeePickedFromItsFilterListShowsOnlyThatPayeesEvents() {
        useNewAccount("Payees")
        val food = category("Food")
        val bakery = Payee().also { Payee.applyDefaultFields(it); it.name = "Bakery"; Payee.update(it) }
        // The payee is set after the event exists, so a second update stores it.
        val atBakery = expense(8.0, food, Util.now).also { it.payeeId = bakery.payeeId; Event.update(it) }
        expense(5.0, food, Util.now)

        val timeline = TimelineViewController()
        push(timeline)
        // Both events must be loaded before filter mode is switched, so the later drop to one
        // shows the filter working.
        waitFor { timeline.eventList.size == 2 }
        timeline.toggleFilterMode()
        // The filter bar is built when the reload that the switch starts has finished.
        waitFor { timeline.cellAccountFilter.filterClickedBlock != null }
        timeline.cellAccountFilter.labelFilter.performClick()
        idle()
        val list = top<EventFilterListViewController>()
        list.showEventFilterEditViewController()
        idle()
        val edit = top<EventFilterEditViewController>()
        edit.textFieldName.setText("Bakery")
        edit.showPayeeSelectViewController()
        idle()
        rows<CellLabelSelection>(top()).first { it.label.text.toString() == "Bakery" }.performClick()
        // The payee picker does not close on a tap, so the test pops it before reading the
        // editor's label.
        top<KeyValueSelectViewController>().popViewController()
        idle()
        assertEquals("Bakery", edit.labelPayees.text.toString())
        edit.saveButtonClicked()
        idle()
        // Tapping the saved filter in the list applies it to the timeline that opened the list.
        rows<CellLabelSelectionEdit>(list).first { it.label.text.toString() == "Bakery" }.performClick()
        idle()
        waitFor { timeline.eventList.size == 1 }
        assertEquals(listOf(atBakery.eventId), timeline.eventList.map { it.eventId })
    }

    @Test
    fun accountAndAccountGroupEditorsSaveWhatTheUserEntered() {
        val edit = AccountEditViewController()
        var created: Account? = null
        // Only a creation is recorded, so the id read below is the new account's.
        edit.accountUpdatedBlock = { account, editType -> if (editType == EditType.Created) created = account }
        push(edit)
        edit.textFieldName.setText("Savings")
        edit.textFieldAmount.setText("250")
        edit.saveButtonClicked()
        idle()
        val savings = Account.accountById(created!!.accountId)
        assertEquals("Savings" to 250.0, savings.name to savings.initialBalance)

        // A group gets its name and the accounts tapped in its list.
        val groups = AccountGroupListViewController()
        push(groups)
        groups.showAccountGroupEditViewController()
        idle()
        val groupEdit = top<AccountGroupEditViewController>()
        groupEdit.textFieldName.setText("Saving accounts")
        // Tapping the account row picks it for the group before the save.
        rows<CellAccountSelection>(groupEdit).first { it.labelName.text.toString() == "Savings" }.performClick()
        groupEdit.saveButtonClicked()
        idle()
        val group = groups.accountGroupList.single { it.name == "Saving accounts" }
        assertEquals(listOf(savings.accountId), group.accountList.map { it.accountId })
    }

    @Test
    fun noteAndGoalListsShowWhatTheirEditorsSaved() {
        val notes = NoteListViewController()
        push(notes)
        notes.showNoteEditViewController()
        idle()
        top<NoteEditViewController>().textFieldTitle.setText("Pay insurance")
        top<NoteEditViewController>().saveButtonClicked()
        idle()
        assertEquals(1, notes.noteList.count { it.title == "Pay insurance" })

        val goals = GoalListViewController()
        push(goals)
        goals.showGoalEditViewController()
        idle()
        val goalEdit = top<GoalEditViewController>()
        // The label next to the note field is expected to be the localised word for a note.
        assertEquals(Language.note, rows<CellLabelText>(goalEdit).single { it.textField === goalEdit.textFieldNote }.label.text.toString())
        goalEdit.textFieldName.setText("New car")
        goalEdit.textFieldAmount.setText("5000")
        goalEdit.textFieldDateDesired.setText("2027-06-30 00:00:00")
        goalEdit.saveButtonClicked()
        idle()
        // Goals expose getters rather than properties, hence getName and getAmount.
        val goal = goals.goalList.single { it.getName() == "New car" }
        assertEquals(5000.0, goal.getAmount(), 1e-9)
        assertEquals(Util.dateFromString("2027-06-30 00:00:00", "yyyy-MM-dd HH:mm:ss"), goal.getDateDesired())
        assertEquals(1, rows<CellLabel>(goals).count { it.label.text.toString() == "New car" })
    }

    @Test
    fun aCancelledPhotoPickLetsTheSyncOnResumeRunAgain() {
        val notes = NoteListViewController()
        push(notes)
        notes.showNoteEditViewController()
        idle()
        // Opening the picker sets the flag that skips the data sync on resume.
        top<NoteEditViewController>().showImagePickerViewController()
        assertTrue(AppUtil.ignoreDataSyncOnResume)
        // Answers the started picker intent with a cancel and no data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // The flag is expected to be clear only once the looper's clock has moved on by three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertFalse(AppUtil.ignoreDataSyncOnResume)
    }

    @Test
    fun taggedListOpensTheEventsOfTheTappedTag() {
        useNewAccount("Tagged")
        val trip = EventTag().also { EventTag.applyDefaultFields(it); it.name = "Trip"; EventTag.update(it) }
        val food = category("Food")
        val tagged = expense(30.0, food, Util.now).also { it.eventTagList = listOf(trip); Event.update(it) }
        expense(12.0, food, Util.now)

        val list = TaggedListViewController()
        push(list)
        // The tag row opens a list of that tag's events, so the untagged 12 must be absent.
        rows<CellEventTag>(list).single { it.label.text.toString() == "Trip" }.performClick()
        idle()
        assertEquals(listOf(tagged.eventId), top<EventListViewController>().eventList.map { it.eventId })
    }

    @Test
    fun advancedReportCountsTheEventsOfTheFilterPickedFromItsFilterCell() {
        useNewAccount("Advanced")
        val food = category("Food")
        val large = expense(120.0, food, Util.now)
        expense(15.0, food, Util.now)
        // Only a lower bound is set, so the 120 passes and the 15 does not.
        val filter = EventFilter().also { EventFilter.applyDefaultFields(it); it.name = "Over 100"; it.valueFrom = 100.0; EventFilter.update(it) }

        // The report the home screen's balance chart opens switches to the advanced filter.
        val report = ReportViewController()
        push(report)
        waitFor { report.eventList.size == 2 }
        // Switching to filter mode renames the report to its advanced title.
        report.toggleFilterMode()
        idle()
        assertEquals(Language.moneyAdvancedReport, report.navigationBar.labelTitle.text.toString())
        report.cellAccountFilter.labelFilter.performClick()
        idle()
        // The saved filter is matched by its name in the list the filter label opened.
        rows<CellLabelSelectionEdit>(top()).first { it.label.text.toString() == filter.name }.performClick()
        idle()
        // The filtered reload runs in the background, so the test waits for the count to drop to
        // one.
        waitFor { report.eventList.size == 1 }
        assertEquals(listOf(large.eventId), report.eventList.map { it.eventId })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun accountPickedInTheCombinedAccountListBecomesTheHomeScreensAccount() {
        useNewAccount("Wallet")
        // Bank is stored but not made current; Wallet stays current until Bank is picked from the
        // list.
        val bank = Account().also { Account.applyDefaultFields(it); it.name = "Bank"; it.currency = "USD"; Account.update(it) }
        val home = HomeViewController()
        push(home)
        home.cellGenericAccount.performClick()
        idle()
        val list = top<AccountCombinedListViewController>()
        // On a phone's width the footer's "Add Account Group" button still shows how its title ends.
        val footer = list.tableFooterView
        // The footer is measured and laid out at an exact 360 by 200 so the button's text layout
        // exists to be read.
        footer.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        footer.layout(0, 0, 360, 200)
        val title = footer.buttonRight.layout
        // The shown line, less the marks the ellipsis leaves in place of the hidden letters.
        val shown = title.text.substring(0, title.getLineEnd(0)).filter { it != '\uFEFF' }
        // The shown text is the assertion message, so a failure prints what was actually visible.
        assertTrue(shown, shown.startsWith("Add") && shown.endsWith("Group"))

        rows<CellAccount>(list).single { it.labelName.text.toString() == "Bank" }.performClick()
        // Idles for one second of looper time so the switch of account reaches the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(bank.accountId, Account.currentAccount.accountId)
        // Home's account cell is expected to show the new current account's name.
        assertEquals("Bank", home.cellGenericAccount.labelName.text.toString())
    }
}
