/*
 * Runs AiChatViewModel against a local HTTP server that answers POST /api/v1/ai/chat with a canned
 * JSON body chosen by the message text. It checks reply order, the undo toast, failed-request
 * records, and a retry made during a busy send. The server starts once for the class, and the
 * service URL properties are pointed at it in the same setup step, before NetworkContainer builds
 * the clients. Each step is sequenced with waitFor polling, so it starts only after the previous
 * reply has landed.
 */
package com.prilatix.bjjathlete.features.ai

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.prilatix.bjjathlete.data.local.AiDataStore
import com.prilatix.bjjathlete.managers.AiSettingsManager
import com.prilatix.bjjathlete.networking.NetworkContainer
import com.prilatix.bjjathlete.testing.startJsonServer
import com.prilatix.bjjathlete.testing.waitFor
import com.prilatix.standins.url
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's reply rules, against canned POST /chat answers the stand-in never gives. */
@RunWith(RobolectricTestRunner::class)
class AiChatViewModelRulesTest {
    @Test
    fun `a reply follows the user's message, the undo toast needs tool calls and an action id, a failed reply can be retried`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        NetworkContainer.init(context)
        val vm = AiChatViewModel(NetworkContainer.aiRepository, AiDataStore(context), AiSettingsManager.get(context))
        // Waits for an active conversation with nothing in flight, sends, then waits until the
        // message count reaches count. Each exchange adds two messages (user and reply), hence 2,
        // 4, 6 and 8.
        fun send(text: String, count: Int) {
            waitFor { vm.activeConversationId.value != null && !vm.isSending.value }
            vm.send(text)
            waitFor { !vm.isSending.value && vm.messages.value.size == count }
        }

        send("three tools", 2)
        assertEquals(listOf(true to "three tools", false to "done"), vm.messages.value.map { it.isFromUser to it.content })
        // Three tool calls together with a non-empty action_id produce a toast summarising 3
        // actions.
        assertEquals("3 actions performed", vm.undoToast.value?.summary)
        // The reply's conversation_id is bound to the local conversation as its backend id.
        assertEquals("c9", vm.activeConversation.value?.backendConversationId)

        vm.dismissUndoToast()
        send("no action id", 4)
        // An empty action_id means no toast, even though a tool call ran.
        assertNull(vm.undoToast.value)

        send("empty", 6)
        // An empty response counts as a failure. It is recorded with the original text, and the
        // reply bubble is tagged with that record's id.
        val failed = vm.failedRequests.value.first()
        assertEquals("empty", failed.originalText)
        assertEquals(failed.id, vm.messages.value.last().failedRequestId)
        assertEquals("Empty response received. Tap Retry to send again.", vm.messages.value.last().content)

        // A failed request is recorded once, and its bubble keeps the failure's own message.
        send("broken", 8)
        val broken = vm.failedRequests.value.filter { it.originalText == "broken" }
        assertEquals(1, broken.size)
        assertEquals(broken.single().errorMessage, vm.messages.value.last().content)
        // A 503 with an error body is recorded only once, and its message starts with "Stream
        // failed".
        assertTrue(broken.single().errorMessage.startsWith("Stream failed"))

        // A retry while another send runs keeps its entry for later.
        vm.send("slow")
        waitFor { vm.isSending.value }
        vm.retry(broken.single().id)
        release.countDown()
        waitFor { !vm.isSending.value && vm.messages.value.size == 10 }
        // After the slow exchange brings the count to 10, the broken entry is still listed, so the
        // retry made while busy did not consume it.
        assertTrue(vm.failedRequests.value.any { it.id == broken.single().id })
    }

    companion object {
        private val replies = mapOf(
            "three tools" to """{"response":"done","action_id":"a1","conversation_id":"c9","tool_calls":
                [{"id":"1","name":"create_note"},{"id":"2","name":"create_note"},{"id":"3","name":"log_weight"}]}""",
            "no action id" to """{"response":"ok","action_id":"","tool_calls":[{"id":"1","name":"create_note"}]}""",
            "empty" to """{"response":"","action_id":"a3"}""",
            "broken" to """{"error":"model unavailable"}""",
            "slow" to """{"response":"late","action_id":""}""",
        )
        private val release = CountDownLatch(1)
        private lateinit var server: HttpServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = startJsonServer("/api/v1/ai/chat") { exchange ->
                val body = exchange.requestBody.readBytes().decodeToString()
                // The reply is chosen by looking for the quoted key in the raw request body. first
                // throws if no key matches, which fails that request.
                val reply = replies.entries.first { "\"${it.key}\"" in body }
                // Holds the slow request for up to 10 seconds, until the test counts the latch
                // down after its retry.
                if (reply.key == "slow") release.await(10, TimeUnit.SECONDS)
                (if (reply.key == "broken") 503 else 200) to reply.value
            }
            // Both properties point at this server's URL, and clients that read them later send
            // their requests here.
            listOf("aiUrl", "supabaseUrl").forEach { System.setProperty("prilatix.$it", server.url) }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop(0)
    }
}
