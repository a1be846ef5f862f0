/*
 * Checks ProgressRepository and the weight and belt view models against a local JSON server. Each
 * test picks the server's replies by assigning the weight and belts pairs of status and body. The
 * server starts once for the class and puts its URL in the prilatix.backendUrl property, which the
 * client must read when it is built. View model state is polled with settle until it leaves
 * Loading.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.test.core.app.ApplicationProvider
import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.WeightEntry
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.networking.BackendApiClient
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.testing.startJsonServer
import com.prilatix.bjjathlete.testing.waitFor
import com.prilatix.standins.url
import com.sun.net.httpserver.HttpServer
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressRepositoryTest {
    /**
     * A getter rather than a val, so every access builds a new client over the app's AuthManager,
     * after the server's URL has been set.
     */
    private val repository get() = ProgressRepository(BackendApiClient(AuthManager.get(ApplicationProvider.getApplicationContext())))

    /**
     * The cast means a Success here throws ClassCastException and fails the test.
     */
    private fun failure(result: AppResult<*>) = (result as AppResult.Failure).error

    @Test
    fun `rows without a date are dropped and each failing status keeps its kind`() = runBlocking {
        // The row dated "junk" is dropped, leaving one entry: 2026-03-01 at 77.5.
        weight = 200 to """{"data":[{"date":"2026-03-01","weight":77.5},{"date":"junk","weight":80}]}"""
        assertEquals(AppResult.Success(listOf(WeightEntry(LocalDate.of(2026, 3, 1), 77.5))), repository.listWeightHistory())
        weight = 200 to "not json"
        // A 200 whose body is not JSON becomes Decode.
        assertTrue(failure(repository.listWeightHistory()) is AppError.Decode)
        belts = 422 to "bad"
        // A 422 becomes Validation, a 503 becomes Server with the code and body kept, and a 401
        // becomes Unauthenticated.
        assertEquals(AppError.Validation(422, "bad"), failure(repository.listBeltPromotions()))
        belts = 503 to "later"
        assertEquals(AppError.Server(503, "later"), failure(repository.listBeltPromotions()))
        belts = 401 to ""
        assertTrue(failure(repository.listBeltPromotions()) is AppError.Unauthenticated)
    }

    @Test
    fun `an empty list is Empty and a failed load shows Error until a retry succeeds`() {
        weight = 200 to """{"data":[]}"""
        // An empty data array settles as Empty, not as Success of an empty list.
        assertEquals(UiState.Empty, settle(WeightViewModel(repository).entries::value))
        belts = 500 to ""
        val beltViewModel = BeltViewModel(repository)
        assertTrue(settle(beltViewModel.promotions::value) is UiState.Error)
        belts = 200 to """{"data":[{"id":"b1","belt":"blue","stripes":2,"awardedOn":"2026-01-10"}]}"""
        // belts now answers 200, so retry reloads and settles on a Success holding the one row.
        beltViewModel.retry()
        assertEquals(1, (settle(beltViewModel.promotions::value) as UiState.Success).data.size)
    }

    /**
     * Reads state again after the wait, so it returns the settled value rather than Loading.
     */
    private fun <T> settle(state: () -> UiState<T>): UiState<T> {
        waitFor { state() != UiState.Loading }
        return state()
    }

    companion object {
        /**
         * Volatile because the server answers on its own threads while the tests write these
         * pairs.
         */
        @Volatile private var weight = 200 to ""
        @Volatile private var belts = 200 to ""
        private lateinit var server: HttpServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Any path ending in /weight gets the weight reply. Every other path under the prefix
            // gets the belts reply.
            server = startJsonServer("/api/v1/athlete/progress/") { exchange ->
                if (exchange.requestURI.path.endsWith("/weight")) weight else belts
            }
            System.setProperty("prilatix.backendUrl", server.url)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop(0)
    }
}
