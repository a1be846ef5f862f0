package com.prilatix.bjjathlete.testing

import android.content.Context
import java.io.File
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.prilatix.bjjathlete.MainActivity
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.standins.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** The stand-ins of this test JVM (Surefire forks one per test class), started on first use; the app points at them. */
object TestStandIns {
    val instance: StandIns by lazy {
        val log = File("target/standins.log").apply { parentFile.mkdirs(); writeText("") }
        StandIns.start(log = { synchronized(log) { log.appendText(it + "\n") } }).also { it.setSystemProperties() }
    }
}

/**
 * The app as a person starts it: the stand-ins running, an account signed in beforehand unless [signedIn] is false
 * (so the start restores its session), then [MainActivity] under a Compose test rule.
 */
class AppRule(
    private val signedIn: Boolean = true,
    val email: String = "athlete@example.com",
    val password: String = "correct-horse",
    private val beforeStart: (Context) -> Unit = {},
) : TestRule {
    val standIns: StandIns get() = TestStandIns.instance
    val compose: AndroidComposeTestRule<*, MainActivity> = createAndroidComposeRule<MainActivity>()

    /** The lock the stand-ins answer every request under: holding it keeps the app's next requests waiting. */
    val standInsLock: Any
        get() = Class.forName("com.prilatix.standins.HttpKt").getDeclaredField("handling").apply { isAccessible = true }.get(null)

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() {
                standIns.setSystemProperties() // the app reads these on first use, signed in or not
                val context = ApplicationProvider.getApplicationContext<Context>()
                if (signedIn) {
                    if (standIns.memberOf(email) == null) standIns.createUser(email, password)
                    runBlocking { AuthManager.get(context).signIn(email, password) }
                }
                beforeStart(context)
            }
        }).around(compose).apply(base, description)

    /** Waits (up to [timeoutMs]) until [text] is shown, e.g. after a network answer. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
        compose.waitUntil(timeoutMs) {
            compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
