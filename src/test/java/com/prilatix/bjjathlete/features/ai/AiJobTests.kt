package com.prilatix.bjjathlete.features.ai

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.prilatix.bjjathlete.data.local.AiDataStore
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.standins.Conversation
import com.prilatix.standins.newId
import com.prilatix.standins.now
import com.prilatix.standins.obj
import com.prilatix.standins.str
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The AI assistant's jobs (J39–J49), one class each: every class runs in a fresh JVM, so each job starts with its
 * own chat store, through MainActivity against the AI stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AiJobTest {
    @get:Rule val app = AppRule()

    /**
     * This is a getter, so every read goes back to app.standIns instead of keeping the state from
     * when the rule was built.
     */
    protected val state get() = app.standIns.state
    /**
     * The member is looked up on each read, and the !! throws if the signed-in email has no member
     * yet.
     */
    protected val member get() = app.standIns.memberOf(app.email)!!

    protected fun openChat() {
        app.waitForText("AI")
        app.compose.onNodeWithText("AI").performClick()
        app.waitForText("How can I help?")
    }

    protected fun ask(text: String) {
        // As a person would, the next message waits for the previous reply to end: the mic is back in place of Stop.
        app.compose.waitUntil(10_000) { app.compose.onAllNodesWithContentDescription("Voice").fetchSemanticsNodes().isNotEmpty() }
        // onNode needs exactly one node with a set-text action, so the sheet must show a single
        // input when this runs.
        app.compose.onNode(hasSetTextAction()).performTextInput(text)
        app.compose.onNodeWithContentDescription("Send").performClick()
    }

    protected fun menu(item: String) {
        app.compose.onNodeWithContentDescription("Chat options").performClick()
        // The item is matched by text only after the options menu opens; an item name that also
        // shows elsewhere on screen would make onNodeWithText fail with several matches.
        app.compose.onNodeWithText(item).performClick()
    }

    /**
     * This is read fresh from backend state on each call, so J46 can count it before and after a
     * send.
     */
    protected fun conversationsOfMember() = state.conversations.filter { it.memberId == member.id }
}

class AiChatOpenTest : AiJobTest() {
    @Test
    fun `J39 the sheet opens and a quick prompt fills the input`() {
        openChat()
        // Tapping a quick prompt only fills the input and sends nothing, so the check is on the
        // field's text.
        app.compose.onNodeWithText("What should I focus on?").performClick()
        app.compose.onNode(hasSetTextAction()).assert(hasText("What should I focus on?"))
    }
}

class AiChatSendTest : AiJobTest() {
    @Test
    fun `J40 a sent message shows as the user's bubble and the reply renders with its table, without an undo`() {
        openChat()
        ask("show my sessions")
        app.waitForText("Your sessions this week", substring = true)
        app.waitForText("Minutes")
        app.compose.onNodeWithText("show my sessions").assertExists()
        // The reply's table is checked by its column and total labels; a plain reply like this one
        // must bring no undo toast.
        app.compose.onNodeWithText("Total").assertExists()
        app.compose.onNodeWithText("Undo").assertDoesNotExist()
        // The first message of the member's latest conversation is the user's own, stored with the
        // exact text typed; last() throws if the member has no conversation.
        assertEquals("show my sessions", conversationsOfMember().last().messages.first().str("content"))
    }
}

class AiChatStopTest : AiJobTest() {
    @Test
    fun `J41 Stop ends a reply in progress`() {
        openChat()
        // The stand-ins answer one request at a time; holding their lock keeps this reply in progress.
        val busy = app.standInsLock
        val store = AiDataStore.get(app.compose.activity)
        // While this block holds the lock the reply cannot finish, so Stop is pressed on a reply
        // that is still running.
        synchronized(busy) {
            ask("hello there")
            // The reply is in progress once its empty placeholder is stored; a Stop before that ends the send unrecorded.
            app.compose.waitUntil(10_000) {
                app.compose.onAllNodesWithContentDescription("Stop").fetchSemanticsNodes().isNotEmpty() &&
                    runBlocking { store.conversations.first() }.any { it.messages.lastOrNull()?.isStreaming == true }
            }
            app.compose.onNodeWithContentDescription("Stop").performClick()
            // The mic comes back as soon as Stop is pressed, while the held request is still
            // waiting on the lock.
            app.compose.onNodeWithContentDescription("Voice").assertExists()
        }
        // The cancelled reply settles only after the lock is released, and the normal "You said"
        // echo must never appear.
        app.waitForText("(cancelled)", substring = true)
        app.compose.onNodeWithText("You said", substring = true).assertDoesNotExist()
    }
}

class AiChatRetryTest : AiJobTest() {
    @Test
    fun `J42 a failed send offers Retry, which sends it again`() {
        openChat()
        // With aiDown set the send fails. The finally clears it even if a wait times out, and it
        // must be cleared before Retry, or the retry fails as well.
        app.standIns.aiDown = true
        try {
            ask("hello again")
            app.waitForText("Retry")
            // The failure is recorded before the send ends; Retry is taken once the mic is back.
            app.compose.waitUntil(10_000) { app.compose.onAllNodesWithContentDescription("Voice").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            app.standIns.aiDown = false
        }
        app.compose.onNodeWithText("Retry").performClick()
        // The retried send gets the normal echo and is stored as the first message of the latest
        // conversation.
        app.waitForText("You said: hello again", substring = true)
        assertEquals("hello again", conversationsOfMember().last().messages.first().str("content"))
    }
}

class AiChatImageTest : AiJobTest() {
    @Test
    fun `J43 a picked image is sent with the draft as its caption and answered`() {
        openChat()
        // A real 4×3 RGB PNG is encoded in memory, so the app reads the picture's size from actual
        // image bytes.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        val uri = Uri.parse("content://test.images/belt.png")
        // Robolectric's content resolver answers this uri with a new stream over those bytes each
        // time it is opened.
        shadowOf(app.compose.activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png.toByteArray()) }
        // The draft is typed before the image is picked, so it goes out as the image's caption.
        app.compose.onNode(hasSetTextAction()).performTextInput("my grip")
        app.compose.onNodeWithContentDescription("Image").performClick()
        val activity = shadowOf(app.compose.activity)
        // The picker that the Image button starts never runs; its result is handed straight back,
        // carrying the registered uri.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The reply names 4×3 px, the width and height of the bitmap built above.
        app.waitForText("4×3 px", substring = true)
        app.compose.onNodeWithText("my grip").assertExists()
        assertEquals("my grip", conversationsOfMember().last().messages.first().str("content"))
    }
}

class AiChatVoiceTest : AiJobTest() {
    @Test
    fun `J44 a voice recording is sent and its transcription shown`() {
        // The permission is granted before the sheet opens, so pressing Voice records instead of
        // asking for access.
        shadowOf(app.compose.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openChat()
        // The first press starts the recording and the second ends it and sends it; the sent
        // message is labelled with its audio type.
        app.compose.onNodeWithContentDescription("Voice").performClick()
        app.compose.onNodeWithContentDescription("Voice").performClick()
        app.waitForText("Voice message (audio/m4a", substring = true)
        app.waitForText("I can't transcribe audio here", substring = true)
    }
}

class AiChatUndoToastTest : AiJobTest() {
    @Test
    fun `J45 a reply with tool calls shows the undo toast and Undo reverses the action`() {
        openChat()
        ask("add a note: drilled knee cut passes")
        // One tool call ran, so the toast counts one action, and the note is already in backend
        // state when the toast shows.
        app.waitForText("1 action performed")
        assertTrue(state.notesOf(member).any { it.str("content") == "drilled knee cut passes" })
        app.compose.onNodeWithText("Undo").performClick()
        // Undo finishes asynchronously, so both the note's removal and the toast's disappearance
        // are waited for instead of asserted at once.
        app.compose.waitUntil(10_000) { state.notesOf(member).none { it.str("content") == "drilled knee cut passes" } }
        app.compose.waitUntil(10_000) { app.compose.onAllNodesWithText("1 action performed").fetchSemanticsNodes().isEmpty() }
    }
}

class AiChatNewChatTest : AiJobTest() {
    @Test
    fun `J46 New Chat starts an empty conversation, which the next message starts on the backend`() {
        openChat()
        ask("first chat")
        app.waitForText("You said: first chat", substring = true)
        menu("New Chat")
        app.waitForText("How can I help?")
        app.compose.onNodeWithText("first chat").assertDoesNotExist()
        // The count is taken after New Chat, so only the next message can add a conversation,
        // which makes the expected count exactly one more.
        val before = conversationsOfMember().size
        ask("second chat")
        app.waitForText("You said: second chat", substring = true)
        assertEquals(before + 1, conversationsOfMember().size)
    }
}

class AiChatHistoryTest : AiJobTest() {
    @Test
    fun `J47 a past conversation reopens from history and a new message continues it on the backend`() {
        // The conversation is seeded directly into backend state before the sheet opens, with one
        // question and one reply, so history has to load it from there.
        val past = Conversation(newId(), member.id, "Guard retention plan", now()).apply {
            messages += obj("id" to newId(), "content" to "How do I keep guard?", "is_from_user" to true, "timestamp" to now())
            messages += obj("id" to newId(), "content" to "Frame and hip escape.", "is_from_user" to false, "timestamp" to now())
        }
        state.conversations += past
        openChat()
        menu("Conversation History")
        app.waitForText("Guard retention plan")
        app.compose.onNodeWithText("Guard retention plan").performClick()
        app.waitForText("Frame and hip escape.", substring = true)
        ask("and from half guard?")
        app.waitForText("You said: and from half guard?", substring = true)
        // past is the same object held in state, so a third message at index 2 shows the send was
        // appended to this conversation instead of starting a new one.
        assertEquals("and from half guard?", past.messages[2].str("content"))
    }
}

class AiActionHistoryTest : AiJobTest() {
    @Test
    fun `J48 action history lists actions and undoes one`() {
        openChat()
        ask("add a note: hip escapes daily")
        app.waitForText("1 action performed")
        // Dismissing the toast removes its Undo, which leaves the history row's Undo as the only
        // node with that text for onNodeWithText.
        app.compose.onNodeWithContentDescription("Dismiss undo").performClick()
        menu("Action History")
        // The history lists the action under the request that caused it.
        app.waitForText("add a note: hip escapes daily")
        app.compose.onNodeWithText("Undo").performClick()
        app.compose.waitUntil(10_000) { state.notesOf(member).none { it.str("content") == "hip escapes daily" } }
        app.waitForText("Undone")
    }
}

class AiSettingsTest : AiJobTest() {
    @Test
    fun `J49 AI settings save locally and to the stand-in, and blank settings are left out of chat requests`() {
        openChat()
        ask("hello coach")
        // With no settings stored anywhere, the reply greets with a default name.
        app.waitForText("Hi Athlete", substring = true)
        // Stored on the backend only: the app's settings are still blank, so the stand-in falls back to these.
        state.aiSettings[member.id] = obj("address_preference" to "Coach Jo")
        ask("hello again")
        app.waitForText("Hi Coach Jo", substring = true)

        menu("Settings")
        app.compose.onNode(hasSetTextAction() and hasText("Jordan")).performTextInput("Sam")
        app.compose.onNodeWithText("Save").performClick()
        // Save sends the value to the backend, and this waits until the backend holds it.
        app.compose.waitUntil(10_000) { state.aiSettings[member.id]?.str("address_preference") == "Sam" }
        val prefs = app.compose.activity.getSharedPreferences("prilatix_athlete_ai_prefs", Context.MODE_PRIVATE)
        // The same value is also kept in the app's own shared preferences under
        // ai_address_preference.
        assertEquals("Sam", prefs.getString("ai_address_preference", null))
        // The backend value is set back to the earlier one. A reply using the locally saved name
        // shows that the app sends its own non-blank setting and that this setting wins over the
        // backend's.
        state.aiSettings[member.id] = obj("address_preference" to "Coach Jo")
        ask("and now?")
        app.waitForText("Hi Sam", substring = true)
    }
}
