/*
 * Edits the free-text note kept for one stock quote, shown as a single tall text cell in a table
 * screen. On load it uses the given note, else the stored note for the quote's symbol, else a new
 * empty one, and copies that note's text into the field. Each edit marks the note unsaved and
 * enables the confirm button. Confirming fills in the note, adds it to the shared list if no entry
 * has its symbol, persists the list, runs the callback and leaves. textViewNote is only assigned
 * in buildSectionList, so that must run before viewDidLoad or saveNote reads it.
 */
package com.velrivo.money

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height

class StockNoteViewController : TableViewController() {
    var stockNote: StockNote? = null
    var stockQuote: StockQuote = StockQuote()
    lateinit var textViewNote: TextField

    /**
     * Runs after a successful save, just before the screen is popped.
     */
    var noteUpadatedBlock: (() -> Unit)? = null

    /**
     * Set by every edit and cleared by saveNote; popViewController checks it to decide whether to
     * ask before leaving.
     */
    var changeUnsaved = false

    override fun viewDidLoad() {
        super.viewDidLoad()
        if (stockNote == null) {
            // A brand-new note has an empty symbol; saveNote fills it in from the quote.
            stockNote = StockNote.stockNoteInStorageWithStockSymbol(stockQuote.symbol) ?: StockNote()
        }
        textViewNote.txt = (stockNote?.notes).orEmpty()
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        // Falls back to the note's own symbol when the quote has no display name.
        setNavigationTitle(StockUtil.stockQuoteDisplayName(stockQuote).ifEmpty { stockNote?.stockSymbol.orEmpty() },Language.stockNotes)
        setNavigationButtonRight(R.drawable.icon_gray_confirm) {
            saveNote()
        }
        // The confirm button starts disabled and is only enabled by an edit.
        setNavigationButtonRightEnabled(false)
    }

    override fun popViewController() {
        if (changeUnsaved) {
            // Choosing yes saves; saveNote clears changeUnsaved before calling popViewController
            // again, so this prompt is not shown a second time.
            showYesNoAlertMessage("Changes not saved", "Do you want to save the changes?",
                yesAction = {
                    saveNote()
                },
                noAction = {
                    super.popViewController()
                })
        } else {
            super.popViewController()
        }

    }

    override fun buildSectionList() {
        super.buildSectionList()
        val cellNote = CellTextField()
        cellNote.height(500)
        textViewNote = cellNote.textField
        addSingleCellSection(cellNote)
        textViewNote.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            gravity = Gravity.TOP
            overScrollMode = View.OVER_SCROLL_ALWAYS
            scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
            isVerticalScrollBarEnabled = true
            isVerticalFadingEdgeEnabled = true
            isSingleLine = false
            setTextViewChanged(textViewNote) {
                textViewDidChange()
            }
            // Keep scrolling inside the focused note instead of the surrounding list
            setOnTouchListener { v, event ->
                if (textViewNote.hasFocus()) {
                    // While the note has focus, the parent is told not to intercept touches, so
                    // drags scroll the text instead of the list.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_SCROLL -> {
                            // Scroll actions are handed back to the parent and consumed here.
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            return@setOnTouchListener true
                        }
                    }
                }
                // Returning false lets the text field still handle the touch itself.
                false
            }
            backgroundColor = Color.TRANSPARENT
            textViewNote.txt = (stockNote?.notes).orEmpty()
        }
    }

    override fun initBottomToolbar() {
        val list = arrayListOf(
                ToolbarItem(R.drawable.icon_gray_add) { reloadTable() },
        )
        buildBottomToolbar(list)
    }

    fun isInputValid(): Boolean {
        if (textViewNote.txt.isEmpty()) {
            textViewNote.showKeyboard()
            showSimpleAlertMessage(Language.featureFeatureRequestEmpty)
            return false
        }
        return true
    }

    fun saveNote() {
        val stockNote = this.stockNote ?: return
        if (stockNote.stockSymbol.isEmpty() && stockQuote.symbol.isNotEmpty()) {
            // The symbol is only set when the note has none, so an existing note keeps its symbol;
            // crypto quotes store cryptoSymbol instead.
            stockNote.stockSymbol = if (stockQuote.isCrypto) stockQuote.cryptoSymbol else stockQuote.symbol
        }
        if (stockQuote.name.isNotEmpty()) {
            stockNote.stockFullname = stockQuote.name
        }
        stockNote.notes = textViewNote.txt
        stockNote.updated = Util.time()

        val instanceAll = StockNote.instanceAll
        var addToInstanceAll = true
        // Notes are matched by symbol only, so a note already in the shared list is not added a
        // second time.
        for (note in instanceAll) {
            if (note.stockSymbol == stockNote.stockSymbol) {
                addToInstanceAll = false
                break
            }
        }
        if (addToInstanceAll) {
            instanceAll.add(stockNote)
        }
        StockNote.saveInstanceAll()

        textViewNote.clearFocus()
        // Cleared before popViewController below, so leaving does not trigger the unsaved-changes
        // prompt.
        changeUnsaved = false
        setNavigationButtonRightEnabled(false)

        noteUpadatedBlock?.invoke()
        showAnimatedMessage(Language.stockMessageSavedStockNotes)
        popViewController()
    }

    fun textViewDidChange() {
        changeUnsaved = true
        setNavigationButtonRightEnabled(true)
    }

    override fun shouldShowAd() = false

    /**
     * Each section holds exactly one cell, so its first item is the cell to show.
     */
    override fun viewForItemInSection(section: TableSection) = section.list.first() as BaseTableViewCell
}
