/*
 * Checks that, under Robolectric, the app's package name, a style looked up by its R id and a
 * drawable with a positive intrinsic width all resolve.
 */
package com.velrivo.money

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The compiled resources reach Robolectric under the app's own package. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun themeAndDrawableResolveThroughR() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("com.velrivo.money", app.packageName)
        // In R the dots of a style's name become underscores; the entry name keeps the dots.
        assertEquals("AppTheme.NoActionBar", app.resources.getResourceEntryName(R.style.AppTheme_NoActionBar))
        val icon = app.getDrawable(R.drawable.icon_gray_add)
        assertNotNull(icon)
        assertTrue(icon!!.intrinsicWidth > 0)
    }
}
