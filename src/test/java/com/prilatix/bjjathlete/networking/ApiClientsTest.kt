/*
 * Checks BackendApiClient and AiApiClient against a local HTTP server: how statuses and bodies map
 * to AppResult values, that the access token and query reach the wire, and that a 401 signs the
 * user out. The companion starts the server before any test and logs each request's method, URI
 * and Authorization header in seen. It also points the backend, AI and Supabase address properties
 * at the server. Paths it does not know answer 204.
 */
package com.prilatix.bjjathlete.networking

import androidx.test.core.app.ApplicationProvider
import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.auth.SupabaseClientProvider
import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.data.dto.DeleteAck
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.testing.startJsonServer
import com.prilatix.bjjathlete.testing.waitFor
import com.prilatix.standins.url
import com.sun.net.httpserver.HttpServer
import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.user.UserSession
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientsTest {
    private val auth = AuthManager.get(ApplicationProvider.getApplicationContext())

    private fun failure(result: AppResult<*>) = (result as AppResult.Failure).error

    @Test
    fun `statuses map to results`() = runBlocking {
        val api = BackendApiClient(auth)
        // A 200 with a valid body decodes to Success.
        assertEquals(AppResult.Success(DataEnvelope(DeleteAck("n1"))), api.get<DataEnvelope<DeleteAck>>("/ok"))
        // 422 maps to Validation and 503 to Server, each keeping the status and the raw body as
        // its message.
        assertEquals(AppError.Validation(422, "title required"), failure(api.get<DeleteAck>("/bad")))
        assertEquals(AppError.Server(503, "later"), failure(api.get<DeleteAck>("/down")))
        // A 200 whose body is not JSON gives Decode.
        assertTrue(failure(api.get<DeleteAck>("/garbled")) is AppError.Decode)
        // Nothing listens on loopback port 1, so the connection fails and the result is Network.
        assertTrue(failure(api.get<DeleteAck>("http://127.0.0.1:1/closed")) is AppError.Network)
    }

    @Test
    fun `the token and query reach the server and a 401 signs out`() {
        runBlocking {
            // The session is imported only after the Supabase auth plugin has initialised;
            // AuthManager picks up the token asynchronously, hence the waitFor below.
            SupabaseClientProvider.client.auth.awaitInitialization()
            SupabaseClientProvider.client.auth.importSession(
                UserSession(accessToken = "tok-1", refreshToken = "r", expiresIn = 3600, tokenType = "bearer"),
            )
        }
        waitFor { auth.accessToken.value == "tok-1" }
        runBlocking { BackendApiClient(auth).get<DeleteAck>("/ok", mapOf("limit" to "200")) }
        // The seen list doubles as the failure message, so a mismatch shows what arrived; the
        // client adds the /api/v1 prefix and sends the token as a Bearer header.
        assertTrue(seen.toString(), "GET /api/v1/ok?limit=200 Bearer tok-1" in seen)

        // The AI client puts /ai into the path, which reaches the route that answers 401.
        val result = runBlocking { AiApiClient(auth).get<DeleteAck>("/expired") }
        assertTrue(failure(result) is AppError.Unauthenticated)
        // Sign-out after the 401 happens asynchronously, so the test polls until both values
        // clear.
        waitFor { !auth.isAuthenticated.value && auth.accessToken.value == null }
    }

    companion object {
        /**
         * A CopyOnWriteArrayList, because server threads add entries while the test thread reads
         * them.
         */
        private val seen = CopyOnWriteArrayList<String>()
        private val routes = mapOf(
            "/api/v1/ok" to (200 to """{"data":{"id":"n1"}}"""),
            "/api/v1/bad" to (422 to "title required"),
            "/api/v1/down" to (503 to "later"),
            "/api/v1/garbled" to (200 to "not json"),
            "/api/v1/ai/expired" to (401 to ""),
            "/api/v1/athlete/auth/me" to (200 to """{"data":{"id":"m1"}}"""),
        )
        private lateinit var server: HttpServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = startJsonServer("/") { exchange ->
                seen += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("Authorization")}"
                // Unknown paths answer 204 with an empty body, which startJsonServer sends with no
                // content length.
                routes[exchange.requestURI.path] ?: (204 to "")
            }
            // All three address properties point at this one server, so every client reaches these
            // routes.
            listOf("backendUrl", "aiUrl", "supabaseUrl").forEach { System.setProperty("prilatix.$it", server.url) }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop(0)
    }
}
