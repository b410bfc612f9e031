/*
 * Holds one menu action: display text, image id, selected flag and a no-argument click callback.
 * The create overloads fill missing fields with defaults (0 image, unselected), and the last one
 * sets an integer action id and an Int callback instead.
 */
package com.velrivo.money

class ActionItem(val text: String, val imageId: Int, val selected : Boolean, val buttonClicked : ()->Unit) {

    var actionId : Int = 0
    var itemSelectedBlock : ((Int) -> Unit)? = null

    companion object {

        fun create(text: String, imageId: Int, selected : Boolean, buttonClicked : ()->Unit) : ActionItem {
            return ActionItem(text, imageId, selected, buttonClicked)
        }

        fun create(text: String, imageId: Int, buttonClicked : ()->Unit) : ActionItem {
            return ActionItem(text, imageId, false, buttonClicked)
        }

        fun create(text: String, buttonClicked : ()->Unit) : ActionItem {
            return ActionItem(text, 0, false, buttonClicked)
        }

        /**
         * Items built here get an empty buttonClicked, so their behaviour lives only in
         * itemSelectedBlock.
         */
        fun create(actionId: Int, text: String, imageId: Int, itemSelected : (Int) -> Unit) : ActionItem {
            val item = ActionItem(text, imageId, false, {})
            item.actionId = actionId
            item.itemSelectedBlock = itemSelected

            return item
        }
    }
}
