/*
 * Base table screen for editing one entity, which subclasses fill in through open hooks for
 * loading, cells, validation, applying, saving and deleting. viewDidCreate loads data. viewDidLoad
 * then registers the down-sync observer, sets up the buttons, builds the cells, reloads and
 * focuses a field. Every cell made by the create helpers reports edits to entityUpdated, which
 * sets isEntityUpdated and adds the save buttons once. Saving ends editing, validates with an
 * alert, applies the changes, saves if needed and pops. Going back while a valid change is unsaved
 * first asks whether to save.
 */
package com.velrivo.money

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.dhaval2404.imagepicker.ImagePicker
import java.io.File

open class EntityEditViewController: TableViewController() {

    /**
     * Used in the navigation title and in the action item labels, where the format "%s %s" joins
     * the Save or Delete word, a space and this name.
     */
    open val entityName: String
        get() {
            return stringEmpty
        }

    open val subtitleText: String
        get() {
            return DatabaseUtil.currentMajorEntityName
        }

    /////////////////////////////////// ViewController Lifecycle /////////////////////////////////////

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(entityName, subtitleText, isNewCreated)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Paired with the removal in viewDidUnload, and sync notifications reach the
        // downSyncUpdated hook.
        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        updateNavigationButtonRight()
        // Order matters: the cells must exist before reloadData runs updateSingletonCells, and
        // focusing comes last so the field is already in the table.
        createButtonInTableFooterView()
        createSingletonCells()
        reloadData()
        focusFieldIfNew()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    override fun viewDidCreate() {
        super.viewDidCreate()
        prepareData()
    }

    /////////////////////////////////////////// UI /////////////////////////////////////////////////

    var isShowingNavigationRightSave =  false
    var textViewNote: TextView = UiUtil.getTextView()
    var cellNote: CellTitleTextAdaptiveView = CellTitleTextAdaptiveView()

    open val isNewCreated get() = false // to override

    /**
     * The call form of isNewCreated, for subclasses that ask `isNewCreated()`.
     */
    @JvmName("isNewCreatedCall")
    fun isNewCreated(): Boolean = isNewCreated

    open val isEntityPlaceholder get() = false // to override

    open fun updateNavigationButtonRight() { } // to override

    fun updateNavigationButtonRightSave() {
        if (!isShowingNavigationRightSave) {
            isShowingNavigationRightSave = true
            setNavigationButtonRight(R.drawable.icon_gray_confirm) { saveButtonClicked() }
        }
    }

    open fun createSingletonCells() { } // to override

    /**
     * Common sink for all edit callbacks from the cell helpers, so three edits still give one
     * navigation save button and one footer save button.
     */
    open fun entityUpdated() {
        isEntityUpdated = true
        updateNavigationButtonRightSave()
        createSaveButtonInTableFooterViewIfNeeded()
    }

    open fun createSaveButtonInTableFooterViewIfNeeded() {
        // A button with no parent is not yet attached to the footer, and this check keeps repeated
        // edits from creating it again.
        if (tableFooterView.button.parent == null) {
            tableFooterView.createButton(
                Language.getSave()
            ) { saveButtonClicked() }
        }
    }

    open fun createButtonInTableFooterView() {
        // New or placeholder entities get the footer save button at load, while existing ones get
        // it only after their first edit.
        if (isNewCreated || isEntityPlaceholder) {
            tableFooterView.createButton(
                Language.getSave()
            ) { saveButtonClicked() }
        }
    }

    open val focusedFieldIfNewCreated: TextField? get() { return UiUtil.getTextField() } // to override

    open fun updateSingletonCells() { } // to override

    open fun reloadData() {
        buildReloadTable()
        updateSingletonCells()
    }

    open fun focusFieldIfNew() {
        if (isNewCreated || isEntityPlaceholder) {
            // The field is cast to View before being passed to showKeyboard.
            showKeyboard(focusedFieldIfNewCreated as View)
        }
    }

    override fun popViewController() {
        // Editing ends before hasUnsavedValidChange is read.
        endEditing()

        // Yes runs the normal save path, which pops only if validation passes. No calls
        // super.popViewController so this prompt is not shown again.
        if (hasUnsavedValidChange) {
            showYesNoAlertMessage(
                Language.getChangeNotSaved(), Language.getChangeSaveMessage(),
                yesAction = {
                    saveButtonClicked()
                }, noAction = {
                    super.popViewController()
                }
            )
        } else {
            super.popViewController()
        }
    }

    /////////////////////////////////////////// Entity ///////////////////////////////////////////////

    var isEntityUpdated = false

    var notificationObserver: NotificationObserver? = NotificationObserver(::downSyncUpdated)
    open fun downSyncUpdated(notification: Notification) { } // to override

    open fun prepareData() { } // to override

    open fun invokeUpdatedBlock(editType: EditType) { } // to override
    /**
     * Picks Created for new entities and Updated otherwise, then passes that to the typed hook.
     */
    open fun invokeUpdatedBlock() {
        if (isNewCreated)
            invokeUpdatedBlock(EditType.Created)
        else
            invokeUpdatedBlock(EditType.Updated)
    }

    open val hasUnsavedChange get() = false // to override
    /**
     * Uses alert = false, so reading this property never shows a validation message.
     */
    open val isInputValid get() = checkInputValid(alert = false)

    /**
     * The call form of isInputValid, for subclasses that ask `isInputValid()`.
     */
    @JvmName("isInputValidCall")
    fun isInputValid(): Boolean = isInputValid

    /**
     * A change that fails validation gives false here, so popViewController leaves without the
     * prompt.
     */
    open val hasUnsavedValidChange get() = hasUnsavedChange && isInputValid

    @JvmName("getHasUnsavedValidChangeCall")
    fun getHasUnsavedValidChange(): Boolean = hasUnsavedValidChange
    /**
     * New entities count as needing a save even if nothing was edited.
     */
    open val hasUnsavedValidChangeOrNewCreated get() = isNewCreated || hasUnsavedValidChange

    /**
     * The no-argument form validates with an alert and is the one saveButtonClicked uses.
     */
    open fun checkInputValid() = checkInputValid(alert = true)
    open fun checkInputValid(alert: Boolean) = true // to override

    open fun saveButtonClicked() {
        endEditing()

        // If validation fails the screen stays open and nothing is applied.
        if (checkInputValid()) {
            applyChangesToEntity()
            // An existing entity with no valid change skips saveEntity but still closes, and super
            // bypasses the unsaved-change prompt.
            if (hasUnsavedValidChangeOrNewCreated)
                saveEntity()
            super.popViewController()
        }
    }

    open fun applyChangesToEntity() { } // to override
    open fun applyChangesToOriginal() { } // to override
    open fun saveEntity() { } // to override

    open fun alertDeleteEntity() {
        // Only on confirmation does it delete, report Deleted through invokeUpdatedBlock and close
        // without the unsaved prompt.
        showConfirmAlertMessage(
            Language.getDelete(), Language.getConfirmDeleteRecord(),
            action = {
                deleteEntity()
                invokeUpdatedBlock(EditType.Deleted)
                super.popViewController()
            }
        )
    }

    open fun deleteEntity() { }  // to override

    ///////////////////////////////// Cells and Inputs ///////////////////////////////////////////////

    fun createCellAdaptiveTextView(textChangedBlock: (String) -> Unit): CellTitleTextAdaptiveView {
        // The title is set to the Notes label. On focus, the row is scrolled to the top of the
        // list with offset 0.
        val cellText = CellTitleTextAdaptiveView()

        cellText.accessoryViewType = AccessoryViewType.None
        cellText.labelTitle.text = Language.getNotes()
        cellText.setTextViewFocused {
            // Todo: fix: layout again: table scroll to this position
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
            layoutManager.scrollToPositionWithOffset(cellText.positionInTable, 0)
        }

        cellText.setTextViewEdited {
            entityUpdated()
        }
        // The text goes to the caller first, and then the entity is marked updated. Finishing an
        // edit marks it updated as well.
        cellText.setTextViewTextChanged { text ->
            textChangedBlock.invoke(text)
            entityUpdated()
        }

        return cellText
    }

    fun createCellAdaptiveTextSelection(textChangedBlock: (String) -> Unit): CellTitleAdaptiveTextSelection {
        // Wired the same way as createCellAdaptiveTextView, but built on the selection cell type.
        val cellText = CellTitleAdaptiveTextSelection()

        cellText.accessoryViewType = AccessoryViewType.None
        cellText.labelTitle.text = Language.getNotes()
        cellText.setTextViewFocused {
            // Todo: fix: layout again: table scroll to this position
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
            layoutManager.scrollToPositionWithOffset(cellText.positionInTable, 0)
        }

        cellText.setTextViewEdited {
            entityUpdated()
        }
        cellText.setTextViewTextChanged { text ->
            textChangedBlock.invoke(text)
            entityUpdated()
        }

        return cellText
    }

    fun createNoteCell(textChangedBlock: (String) -> Unit): CellTitleTextAdaptiveView {
        val cell = createCellAdaptiveTextView(textChangedBlock)
        // Keeps the cell's text view in textViewNote so other code can reach the note text.
        textViewNote = cell.textView
        return cell
    }

    fun addNoteCell(textChangedBlock: (String) -> Unit) {
        cellNote = createNoteCell(textChangedBlock)
        // The note cell is stored in cellNote and given a section of its own.
        addSingleCellSection(cellNote)
    }

    fun createCellLabelText(): CellLabelText {
        val cell = CellLabelText()
        cell.textField.doAfterTextChanged {
            // Only changes made while the field has focus count as edits, so text set while the
            // field is unfocused does not mark the entity updated.
            if (cell.textField.isFocused)
                entityUpdated()
        }
        return cell
    }

    fun createCellTextField(): CellTextField {
        val cell = CellTextField()
        cell.textField.doAfterTextChanged {
            if (cell.textField.isFocused)
                entityUpdated()
        }
        return cell
    }

    fun createCellTextView(): CellTextView {
        val cell = CellTextView()
        cell.textField.doAfterTextChanged {
            if (cell.textField.isFocused)
                entityUpdated()
        }
        return cell
    }

    fun createCellLabelSwitch(): CellLabelSwitch {
        val cell = CellLabelSwitch()
        // Any switch change counts as an edit.
        cell.setSwitchFieldChangedBlock {
            entityUpdated()
        }
        return cell
    }

    /////////////////////////////////////////// Image ////////////////////////////////////////////////

    open fun updateImageCells() { } // to override

    /**
     * Registered as a field initializer, so the launcher exists before the picker uses it in
     * showImagePickerViewController.
     */
    val processImageActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val resultCode = it.resultCode
        val data = it.data
        // Only RESULT_OK is handled: the returned Uri is turned into a File with toFile, then the
        // subclass processes it, refreshes the image cells and marks the entity updated.
        if (resultCode == Activity.RESULT_OK) {
            val fileUri = data?.data
            processCroppedImage(fileUri!!.toFile())
            updateImageCells()
            entityUpdated()
        }
        // Runs for every result, so the sync-skip flag is always cleared 3000 ms later.
        UiUtil.delay(3000) { AppUtil.ignoreDataSyncOnResume = false }
    }

    open fun showImagePickerViewController() {
        // Set before the picker opens, so returning to the app does not trigger a data sync. Any
        // result, picked or cancelled, clears it again after 3000 ms.
        AppUtil.ignoreDataSyncOnResume = true
        ImagePicker.with(this)
            .crop()	    			//Crop image
            .compress(500)			//Final image size will be less than 500 KB
            .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080
            .createIntent {
                // The picker's intent is launched through processImageActivityResult, so the
                // result arrives in the handler above.
                processImageActivityResult.launch(it)
            }
    }

    /**
     * Receives the picked image as a File after the crop, compress and size limits set in
     * showImagePickerViewController.
     */
    open fun processCroppedImage(file: File) { } // to override

    /////////////////////////////// Navigation for ActionItems /////////////////////////////////////

    override fun buildActionItemList(): List<ActionItem?>? {
        // Save is always offered, and Delete only for entities that already exist.
        val list = ArrayList<ActionItem?>()
        list.add(ActionItem.create(
            java.lang.String.format("%s %s", Language.getSave(), entityName),
            R.drawable.icon_gray_confirm) { saveButtonClicked() })
        if (!isNewCreated)
            list.add(ActionItem.create(
                java.lang.String.format("%s %s", Language.getDelete(), entityName),
                R.drawable.icon_gray_delete) { alertDeleteEntity() })
        return list
    }

    /////////////////////////////////// Navigation for Toolbar ////////////////////////////////////

    override fun initBottomToolbar() {
        // The bottom toolbar holds a single confirm item that runs the same save path.
        buildBottomToolbar(arrayListOf(ToolbarItem(R.drawable.icon_gray_confirm) { saveButtonClicked() }), false)
    }
}
