/*
 * Edits a single note as a list of table sections: a date/time row, a title field, a tag picker
 * row, a free-text note cell and a photo area. prepareData keeps the passed note as originalNote,
 * edits a clone of it, and records the clone's hashText as the baseline that hasUnsavedChange
 * compares against. Saving, deleting and photo changes report the edited clone to noteUpdatedBlock
 * with an EditType. buildSectionList must run before updateSingletonCells, because the lateinit
 * title field and labels are assigned there.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import com.squareup.picasso.Picasso
import com.stfalcon.imageviewer.StfalconImageViewer
import java.io.File
import java.util.Date
import yummypets.com.stevia.height

class NoteEditViewController : EntityEditViewController() {

    lateinit var textFieldTitle: TextField

    lateinit var labelDate: LabelView

    lateinit var labelTime: LabelView
    lateinit var labelTags: LabelView

    val cellImage = CellImageAutoHeightView()

    val cellImageAdd = CellImagePlaceholderAdd()
    val cellImageRemoveAndReplace = CellLeftRightAction()

    /**
     * Receives the edited clone, not originalNote, after a save, a delete or a new cropped photo.
     */
    var noteUpdatedBlock: ((Note, EditType) -> Unit)? = null

    override val entityName: String
        get() = Language.moneyNote

    override val focusedFieldIfNewCreated: TextField?
        get() = textFieldTitle

    /**
     * Hash of the note at the last load, sync or save; hasUnsavedChange compares against it.
     */
    var hashText = stringEmpty

    var note: Note = Note()
    var originalNote: Note = Note()

    override val isNewCreated: Boolean get() {
        // A note counts as new while its original has an empty noteId.
        return originalNote.noteId.isEmpty()
    }

    /**
     * Editing a clone leaves the caller's note untouched until save. New notes get their default
     * fields before the baseline hash is taken, so the defaults alone never count as a change.
     */
    override fun prepareData() {
        originalNote = note
        note = originalNote.clone
        if (isNewCreated()) {
            Note.applyDefaultFields(note)
        }
        hashText = note.hashText
    }

    /**
     * Reloads the stored note by id and acts only when its hash differs from the original's. With
     * valid unsaved edits the user is asked: only the trailing callback replaces the form with the
     * synced note, and the other keeps the edits. Without such edits the update applies at once.
     */
    override fun downSyncUpdated(notification: Notification) {
        if (!isNewCreated()) {
            val note = Note.loadById(note.noteId)
            if (note.hashText != originalNote.hashText) {
                if (hasUnsavedValidChange) {
                    showYesNoAlertMessage(
                        Language.dataSync,
                        Language.dataSyncMessage,
                        {
                            //do nothing
                        }) {
                        applySyncUpdate(note)
                    }
                } else {
                    applySyncUpdate(note)
                }
            }
        }
    }

    /**
     * Resets both copies and the baseline hash, so the synced data counts as unchanged.
     */
    fun applySyncUpdate(updatedNote: Note) {
        originalNote = updatedNote
        note = updatedNote.clone
        hashText = note.hashText
        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        noteUpdatedBlock?.invoke(note, editType)
    }

    override fun saveEntity() {
        Note.update(note)
        hashText = note.hashText

        // Decided after Note.update but before applyChangesToOriginal, by the original's noteId.
        val type = if (isNewCreated()) EditType.Created else EditType.Updated

        applyChangesToOriginal()

        invokeUpdatedBlock(type)
    }

    override fun deleteEntity() {
        Note.delete(note)

        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean get() {
        // Works on a copy built through the dictionary form, so applying the form does not write
        // into the edited clone. The title is applied only when input is valid, so an empty title
        // alone is not a change.
        val note = Note.fromDictionary(note.toDictionary())
        applyChangesToEntity(note)
        return note.hashText != hashText
    }

    override fun applyChangesToEntity() {
        applyChangesToEntity(note)
    }

    fun applyChangesToEntity(entity: Note = note) {
        if (isInputValid()) {
            entity.title = Util.trimText(textFieldTitle.getTxt())
        }
    }

    override fun applyChangesToOriginal() {
        note.assign(originalNote)
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        // Writes the trimmed title back into the field, so a title made only of spaces becomes
        // empty and fails.
        textFieldTitle.setTxt(Util.trimText(textFieldTitle.getTxt()))

        val message = Language.messageInputValidData

        var valid = true

        if (textFieldTitle.getTxt().isEmpty()) {
            valid = false
            textFieldTitle.showKeyboard()
        }

        // The keyboard opens on an empty title either way; the alert shows only when requested.
        if (!valid && alert) {
            showSimpleAlertMessage(message)
        }

        return valid
    }

    override fun updateSingletonCells() {
        updateCellDate()
        textFieldTitle.setTxt(note.title)
        labelTags.attributedText = note.getEventTagListAttributedText()
        textViewNote.setTxt(note.note)
        cellImage.updateView(note.photoUrl)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addDateTimeCell()

        val cell = createCellLabelText()
        cell.label.text = Language.title
        cell.textField.hint = Language.title

        // Kept for later reads by applyChangesToEntity and checkInputValid.
        textFieldTitle = cell.textField

        addSingleCellSection(cell)

        val cellTags = CellLeftRight()

        cellTags.alignment = LeftRightAlignment.LongRight
        cellTags.accessoryViewType = AccessoryViewType.Disclosure

        cellTags.labelLeft.text = Language.tags

        cellTags.cellSelectedBlock = { shwoEventTagListViewController() }

        labelTags = cellTags.labelRight

        addSingleCellSection(cellTags)

        // The note text is written into the clone on each change, not in applyChangesToEntity.
        addNoteCell { changedText -> note.note = changedText }

        addImageAndControlCell()
    }

    fun addDateTimeCell() {
        val cell = CellDateTime()

        cell.labelSubtitle.text = Language.time

        addSingleCellSection(cell)

        labelDate = cell.labelDate
        labelTime = cell.labelTime

        cell.labelDateClicked = { showDatePicker() }
        cell.labelTimeClicked = { showTimePicker() }

    }

    override fun datetimePickerCurrentDate(): Date? {
        return note.date
    }

    override fun datetimePickerDateChanged(date: Date) {
        // Picker changes go straight into the clone and refresh both the date and the time label.
        note.date = date
        updateCellDate()
        entityUpdated()
    }

    fun updateCellDate() {
        labelDate.text = Util.dateFriendlyText(note.date)

        // For example, a note at 14:05 shows "2:05 PM".
        labelTime.text = Util.dateFormat(note.date, "h:mm a")
    }

    fun addImageAndControlCell() {
        addImageCell()
        addImageAddCell()
        addImageViewCell()

        // Sets the starting heights once all three photo cells exist.
        updateImageCells()
    }

    fun shwoEventTagListViewController() {
        val vc = EventTagListViewController()
        vc.selectedEventTagList = note.eventTagList

        // The selected tags replace the clone's list, and the label is rebuilt from that list.
        vc.eventTagListUpdatedBlock = { selectedTagList ->
            note.eventTagList = selectedTagList
            labelTags.attributedText = EventTag.tagListAttributedText(note.eventTagList)

            entityUpdated()
        }

        pushViewController(vc)
    }

    /**
     * Exactly one of the add cell and the remove/replace cell is shown. With no photo the add cell
     * is 40 high and the other 0; with a photo it is the reverse. The image cell's bottom
     * separator shows only with a photo.
     */
    override fun updateImageCells() {
        if (note.photo.isEmpty()) {
            cellImage.separatorBottom.setHidden(true)

            cellImageAdd.setCellHeight(40)
            cellImageRemoveAndReplace.height(0)
        } else {
            cellImage.separatorBottom.setHidden(false)

            cellImageAdd.height(0)
            cellImageRemoveAndReplace.setCellHeight(40)
        }

        cellImage.requestLayout()
        cellImageAdd.requestLayout()
        cellImageRemoveAndReplace.requestLayout()

        cellImage.updateView(note.photoUrl)
    }

    fun addImageCell() {
        // Tapping the image opens the picker when there is no photo, otherwise the full-screen
        // viewer.
        cellImage.cellSelectedBlock = {
            if (note.photo.isEmpty()) {
                showImagePickerViewController()
            } else {
                showImageView(note.getPhotoUrl())
            }
        }

        addSingleCellSection(cellImage)
    }

    fun addImageAddCell() {
        cellImageAdd.labelAdd.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cellImageAdd.labelAdd.gravity = Gravity.CENTER_VERTICAL
        cellImageAdd.labelAdd.text = Language.addPhoto

        cellImageAdd.cellSelectedBlock = { showImagePickerViewController() }

        addSingleCellSection(cellImageAdd)
    }

    fun addImageViewCell() {
        cellImageRemoveAndReplace.leftRightActionView.labelLeft.text = Language.remove
        cellImageRemoveAndReplace.leftRightActionView.labelRight.text = Language.replace

        cellImageRemoveAndReplace.leftRightActionView.actionLeftClickedBlock = { alertRemoveImage() }
        cellImageRemoveAndReplace.leftRightActionView.actionRightClickedBlock = { alertReplaceImage() }

        addSingleCellSection(cellImageRemoveAndReplace)
    }

    /**
     * The asset id is derived from the cropped file's name. Both the upload and the local copy
     * receive the previous photo name along with the new id.
     */
    override fun processCroppedImage(file: File) {
        var assetUrl = file.name
        assetUrl = AssetUtil.assetIdWithUrl(assetUrl)

        val oldFileName = note.photo

        note.photo = assetUrl

        AssetSync.upSyncAssetFile(file, assetUrl, oldFileName)
        AssetUtil.copyToCurrentUserAssetFolder(file, assetUrl, oldFileName)

        cellImage.updateView(note.getPhotoUrl())

        invokeUpdatedBlock(EditType.Updated)
    }

    fun showImageView(imageUrl: String) {
        showImageListView(arrayListOf(imageUrl))
    }

    fun showImageListView(imageUrlList: List<String>, initialImageUrl: String? = null) {
        // An empty list opens nothing.
        if (imageUrlList.isNotEmpty()) {
            val adpater =
                StfalconImageViewer.Builder(context, imageUrlList) { view, imageUrl ->
                    Picasso.get().load(imageUrl).into(view)
                }
            // Starts at the initial URL's index only when the list contains it. For example, list
            // [a, b] with initial b opens at position 1; otherwise the viewer starts where it does
            // by default.
            if (initialImageUrl != null && imageUrlList.contains(initialImageUrl)) adpater.withStartPosition(
                imageUrlList.indexOf(initialImageUrl)
            )
            adpater.show()
        }
    }

    fun alertRemoveImage() {
        showConfirmAlertMessage(Language.photo, Language.confirmRemovePhoto) {
            // An empty photo switches the cells back to the add state, and the entity is then
            // marked as changed.
            note.photo = stringEmpty
            updateImageCells()

            entityUpdated()
        }
    }

    fun alertReplaceImage() {
        showConfirmAlertMessage(Language.photo, Language.confirmReplacePhoto) { showImagePickerViewController() }
    }

}
