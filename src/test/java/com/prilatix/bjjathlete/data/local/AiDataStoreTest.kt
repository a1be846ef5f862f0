/*
 * Exercises AiDataStore on the Robolectric application context. One test builds two conversations
 * through the store's write calls and reads them back from its flows; the other checks the
 * failed-request list. Every write is awaited inside runBlocking before the next one starts, and
 * reads take each flow's current value with first().
 */
package com.prilatix.bjjathlete.data.local

import androidx.test.core.app.ApplicationProvider
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.data.model.ai.AiFailedRequest
import com.prilatix.bjjathlete.data.model.ai.AiTableAttachment
import com.prilatix.bjjathlete.data.model.ai.AiTableColumn
import com.prilatix.bjjathlete.data.model.ai.AiTableColumnFormat
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiDataStoreTest {
    /**
     * JUnit creates a new class instance for each test method, so each test gets its own store
     * object.
     */
    private val store = AiDataStore(ApplicationProvider.getApplicationContext())
    private val t = Instant.parse("2026-04-01T09:00:00Z")

    @Test
    fun `conversations and messages survive a round trip through the store`() = runBlocking {
        val table = AiTableAttachment(
            title = "Weights",
            columns = listOf(AiTableColumn("kg", "Kg", AiTableColumnFormat.Int), AiTableColumn("x", "X", AiTableColumnFormat.Unknown)),
            rows = listOf(mapOf("kg" to JsonPrimitive(77))),
        )
        // The table's second column uses the Unknown format, which the round trip below drops back
        // to the column constructor's default.
        val message = AiChatMessage("m1", "hi", isFromUser = true, timestamp = t, attachments = listOf(table))
        store.upsertConversation(AiConversation("c1", "b1", title = null, createdAt = t, updatedAt = t, messages = listOf(message)))
        // Conversation c2 is never upserted. Appending to its id makes it appear, and the
        // following calls patch its message text, backend id and failure tag in place.
        store.appendMessage("c2", AiChatMessage("m2", "", isFromUser = false, isStreaming = true))
        store.updateMessage("c2", "m2", "done")
        store.bindBackendConversationId("c2", "b2")
        store.tagMessageAsFailed("c2", "m2", "f1")

        // c2 comes first in the list. Destructuring throws if the list holds fewer than two
        // conversations.
        val (c2, c1) = store.conversations.first()
        // A null title is read back as "New Chat", and lastMessage is taken from the stored
        // message's text.
        assertEquals("New Chat", c1.title)
        assertEquals("b1", c1.backendConversationId)
        assertEquals(t, c1.updatedAt)
        assertEquals("hi", c1.lastMessage)
        // The Unknown column format is not kept: the second column comes back equal to one built
        // with only key and label.
        assertEquals(message.copy(attachments = listOf(table.copy(columns = listOf(table.columns[0], AiTableColumn("x", "X"))))), c1.messages.single())
        assertEquals("b2", c2.backendConversationId)
        // Compared against defaults for every other field, so after updateMessage the message must
        // no longer match the isStreaming = true it was appended with.
        assertEquals(AiChatMessage("m2", "done", isFromUser = false, failedRequestId = "f1"), c2.messages.single())

        store.setActiveConversationId("c2")
        store.deleteConversation("c2")
        // Deleting the active conversation also clears the active id.
        assertNull(store.activeConversationId.first())
        assertEquals(listOf("c1"), store.conversations.first().map { it.id })
    }

    @Test
    fun `failed requests are kept newest first and replaced or cleared by id`() = runBlocking {
        store.recordFailedRequest(AiFailedRequest("f1", "c1", "hello", "offline", t))
        store.recordFailedRequest(AiFailedRequest("f2", "c1", "again", "offline", t, attachedKind = "image"))
        // Recording an existing id replaces that entry: f1 now carries "timeout" and sits ahead of
        // f2, although f2 was recorded after the first f1.
        store.recordFailedRequest(AiFailedRequest("f1", "c1", "hello", "timeout", t))
        assertEquals(
            listOf(AiFailedRequest("f1", "c1", "hello", "timeout", t), AiFailedRequest("f2", "c1", "again", "offline", t, "image")),
            store.failedRequests.first(),
        )
        // Clearing by id removes only that entry.
        store.clearFailedRequest("f1")
        assertEquals(listOf("f2"), store.failedRequests.first().map { it.id })
    }
}
