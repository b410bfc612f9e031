/*
 * Shows a feedback form as a table of single-cell sections (a spacer, name, email and a multi-line
 * message) and sends what the user typed to the server. buildSectionList creates the cells and
 * assigns the three lateinit fields, and the confirm button in the navigation bar calls save. save
 * checks the input with isInputValid, sends a nested map through HttpApp.apiDictionaryRequest, and
 * in the callback clears the fields and returns to the root menu.
 */
package com.velrivo.money

import android.annotation.SuppressLint
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import yummypets.com.stevia.height

class FeatureRequestViewController : TableViewController() {

    /**
     * These three are assigned only in buildSectionList, so reading them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textFieldName: TextField
    lateinit var textFieldEmail: TextField
    lateinit var textViewFeatureRequest: TextField

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle(Language.feedback,Language.featureRequestBugReport)
        // The confirm button is the only way save is reached from this class.
        setNavigationButtonRight(R.drawable.icon_gray_confirm) { save() }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun buildSectionList() {
        super.buildSectionList()

        // A blank cell 58 units high pushes the form down from the top.
        val cellSpacer = CellEmpty()
        height(cellSpacer, 58)
        addSingleCellSection(cellSpacer)

        val cellName = CellLabelText()
        cellName.label.text = Language.featureYourName
        textFieldName = cellName.textField
        addSingleCellSection(cellName)

        val cellEmail = CellLabelText()
        cellEmail.label.text = Language.email
        textFieldEmail = cellEmail.textField
        addSingleCellSection(cellEmail)

        val cellFeatureRequest = CellTextField()
        // The message cell is 300 units high, so long text scrolls inside it instead of growing
        // the table.
        height(cellFeatureRequest, 300)
        textViewFeatureRequest = cellFeatureRequest.textField
        addSingleCellSection(cellFeatureRequest)

        textViewFeatureRequest.apply {
            // Multi-line text with sentence capitalization; setSingleLine(false) below keeps it
            // from collapsing to one line.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES
            gravity = Gravity.TOP

            overScrollMode = View.OVER_SCROLL_ALWAYS
            scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
            isVerticalScrollBarEnabled = true
            isVerticalFadingEdgeEnabled = true
            setSingleLine(false)

            // While focused, keep the parent from taking over the touch so the text can scroll
            setOnTouchListener { touchedView, event ->
                if (hasFocus()) {
                    touchedView.parent.requestDisallowInterceptTouchEvent(true)
                    // A scroll action gives interception back to the parent and is consumed here.
                    // Every other event returns false, so the field's own touch handling still
                    // runs.
                    if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_SCROLL) {
                        touchedView.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
                false
            }
        }

        textFieldName.hint = Language.name
        textFieldEmail.hint = Language.email
        textViewFeatureRequest.hint = Language.message

        // Replaces the input type CellLabelText gave the email field with the plain text class.
        textFieldEmail.inputType = EditorInfo.TYPE_CLASS_TEXT
    }
    override fun viewForItemInSection(section: TableSection): View {

        // Each section was added through addSingleCellSection, so its first item is its cell. The
        // cast fails if that item is not a BaseTableCell.
        return section.list.first() as BaseTableCell
    }

    override fun initBottomToolbar() {

        val items = arrayListOf<ToolbarItem>()
        // The toolbar button only reloads the table.
        items += ToolbarItem(R.drawable.icon_gray_add) {reloadTable()}
        buildBottomToolbar(items)
    }

    override fun shouldShowAd(): Boolean {
        return false
    }

    /**
     * The message is required; an empty one focuses it with the keyboard and shows an alert. The
     * email is optional but must pass TextUtil.isEmailAddress when it is filled in, so "abc" fails
     * and an empty email passes. The name is never checked.
     */
    fun isInputValid(): Boolean {

        if (getTxt(textViewFeatureRequest).isEmpty()) {
            showKeyboard(textViewFeatureRequest)
            showSimpleAlertMessage(Language.featureFeatureRequestEmpty)
            return false
        }
        if (getTxt(textFieldEmail).isNotEmpty() && !TextUtil.isEmailAddress(getTxt(textFieldEmail))) {
            showSimpleAlertMessage(Language.featureEnterValidEmailAddress)
            return false
        }
        return true
    }

    fun save() {
        if (isInputValid()) {
            textFieldName.clearFocus()
            textFieldEmail.clearFocus()
            textViewFeatureRequest.clearFocus()

            showAnimatedMessage(Language.featureSendingFeatureRequest)
            // User input sits in the nested "params" map, while type and status are always sent as
            // 1.
            val dict = mutableMapOf<String, Any>(
                "controller" to "user", "action" to "feedback", "params" to mutableMapOf(
                    "type" to 1, "appName" to "com.velrivo.money",
                    "appId" to "com.velrivo.money",
                    "appVersion" to "6.91",
                    "platform" to "android",
                    "username" to getTxt(textFieldName),
                    "userEmail" to getTxt(textFieldEmail),
                    "content" to getTxt(textViewFeatureRequest), "status" to 1
                )
            )
            HttpApp.apiDictionaryRequest(dict) {

                // Runs in the request callback: clears all three fields, shows the sent message
                // and goes back to the root menu 880 ms later.
                setTxt(textFieldName, stringEmpty)
                setTxt(textFieldEmail, stringEmpty)
                setTxt(textViewFeatureRequest, stringEmpty)

                showAnimatedMessage(Language.featureFeatureRequestSent)
                UiUtil.delay(880) {showRootMenu()}
            }
        }
    }
}
