package com.velrivo.money

/**
 * The base of the drawer menu: a table view that the activity puts in the drawer. The menu's
 * sections and rows come from TableView's builder and hooks; this class only builds it once.
 */
open class BaseMenuViewController : TableView() {

    /**
     * Builds the menu right after construction: the subclass sets itself up in viewDidLoad, then
     * the table is built from its sections.
     */
    fun loadView() {
        viewDidLoad()
        buildTable()
    }

    /** The activity whose drawer holds the menu; the menu opens screens and closes the drawer through it. */
    fun getMainActivity(): MainActivity = UiUtil.ctx as MainActivity
}
