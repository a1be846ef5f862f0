/*
 * Sets the app up on first creation: crash capture, the network container, edge-to-edge drawing,
 * then the Compose root as content.
 */
package com.prilatix.bjjathlete

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.prilatix.bjjathlete.core.CrashReporter
import com.prilatix.bjjathlete.designsystem.theme.PrilatixAthleteApp
import com.prilatix.bjjathlete.networking.NetworkContainer

/** The app's only Activity: an AppCompatActivity, so that LanguageManager's per-app locales apply. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installed first, so a crash in any of the steps below is also written to file.
        CrashReporter.install(this)
        NetworkContainer.init(this)
        enableEdgeToEdge()
        setContent { PrilatixAthleteApp() }
    }
}
