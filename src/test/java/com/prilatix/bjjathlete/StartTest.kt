/*
 * Starts the app signed out and checks the landing screen. It then copies the live window into a
 * bitmap and writes it as a PNG.
 */
package com.prilatix.bjjathlete

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.prilatix.bjjathlete.testing.AppRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * J1 with no session. Also the README's start command: it leaves a picture of the first screen in
 * app/target/first-screen.png and the stand-ins' log in app/target/standins.log.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val app = AppRule(signedIn = false)

    @Test
    fun `with no session the app starts on the sign-in landing`() {
        // The landing screen is recognised by its Welcome text before the Sign in control is
        // checked.
        app.waitForText("Welcome")
        app.compose.onNodeWithText("Sign in").assertIsDisplayed()

        val window = app.compose.activity.window
        // The bitmap is sized to the decor view so the copy covers the whole window.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        // PixelCopy reports back on the main looper. Idling that looper lets the copy finish
        // before the bitmap is written.
        shadowOf(Looper.getMainLooper()).idle()
        // The relative path resolves against the test's working directory. PNG is lossless, so the
        // quality value of 100 has no effect.
        File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
