package com.velrivo.money

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the background block on the IO dispatcher, then the UI block in the caller's context.
internal suspend fun runInBackground(uiBlock: () -> Unit, backgroundBlock: () -> Unit) {
    withContext(Dispatchers.IO) {
        backgroundBlock()
    }
    // Runs only after backgroundBlock returns; if backgroundBlock throws, this is skipped.
    uiBlock()
}
