/*
 * Edits one note's text. Each text change writes the content and update time onto the note, saves
 * all notes, then calls noteUpdatedBlock.
 */
package com.velrivo.money

class QuickNoteViewController : TextEditViewController() {

    var note = QuickNote.mainQuickNote
    var noteUpdatedBlock : (()->Unit)? = null

    override fun viewDidCreate() {
        super.viewDidCreate()

        setNavigationTitle(note.title, Language.notes)
        setText(note.content)
        setTextChangedBlock {
            note.content = it
            note.updated = Util.now

            QuickNote.saveInstanceAll()

            noteUpdatedBlock?.invoke()
        }

    }

}
