package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The view and every view under it, depth first. */
internal fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else listOf()

/** Lays a table out on a page tall enough for its rows and gives the views of type T in it. */
internal inline fun <reified T : View> rows(screen: TableViewController, height: Int = 20000): List<T> {
    val exactly = View.MeasureSpec.EXACTLY
    screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(height, exactly))
    screen.recyclerView.layout(0, 0, 1000, height)
    return allViews(screen.recyclerView).filterIsInstance<T>()
}

/** Types into the latest prompt, presses its OK button and runs what that posts. */
internal fun answerPrompt(text: String) {
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    (shadowOf(dialog).view as EditText).setText(text)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs what the main thread has queued until the condition holds, for at most ten seconds. */
internal fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
