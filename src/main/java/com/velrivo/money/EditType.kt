package com.velrivo.money

/**
 * The kind of change an edit screen reports to its caller's updated block, so the caller can add,
 * refresh or drop the entity in its own list.
 */
enum class EditType {
    Created,
    Updated,
    Deleted
}
