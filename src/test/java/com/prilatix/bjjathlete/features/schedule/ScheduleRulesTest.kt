/*
 * Checks how AthleteScheduleViewModel picks its week and each day's dot type, under Robolectric,
 * against a StandIns server loaded once per class from a JSON resource. The companion starts that
 * server before any test and stops it after all of them. Before each test, signIn signs a member
 * in and initialises NetworkContainer. Only then does the test build the view model, with a fixed
 * today, so that its loads see the session token.
 */
package com.prilatix.bjjathlete.features.schedule

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.prilatix.bjjathlete.features.schedule.DayActivityType.Competition
import com.prilatix.bjjathlete.features.schedule.DayActivityType.Event
import com.prilatix.bjjathlete.features.schedule.DayActivityType.None
import com.prilatix.bjjathlete.features.schedule.DayActivityType.Training
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.networking.NetworkContainer
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.testing.waitFor
import com.prilatix.standins.StandIns
import com.prilatix.standins.obj
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The week the schedule loads and its day dots, against the backend stand-in with the week of 2030-03-04. */
@RunWith(RobolectricTestRunner::class)
class ScheduleRulesTest {
    /**
     * A fixed today is passed to the view model, so the loaded week does not depend on the real
     * clock.
     */
    private val wednesday = LocalDate.of(2030, 3, 6)

    @Before
    fun signIn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The StandIns state lives for the whole class, so the member and its personal session are
        // added only in the first test; later tests skip both the creation and the signIn call.
        if (standIns.memberOf(EMAIL) == null) {
            val user = standIns.createUser(EMAIL, "pw-12345678")
            // This personal session falls on the test's Wednesday, so it must appear between the
            // coach sessions from the JSON in the merged list.
            standIns.state.sessions += obj(
                "id" to "p-wed", "memberId" to standIns.memberOf(EMAIL)!!.id, "title" to "Solo",
                "date" to "2030-03-06T07:00:00Z", "isPersonal" to true,
            )
            runBlocking { AuthManager.get(context).signIn(user.email, "pw-12345678") }
        }
        // As AppNavigation does, load only once the session is in place: its token reaches the app on the main looper.
        waitFor { AuthManager.get(context).currentAccessToken() != null }
        NetworkContainer.init(context)
    }

    @Test
    fun `a week runs Monday to Sunday, with coach and personal sessions merged by start`() {
        val vm = AthleteScheduleViewModel(today = { wednesday })
        // A Wednesday today gives the Monday two days earlier as week start, and the expected ids
        // interleave coach sessions with the personal one by start time.
        assertEquals(LocalDate.of(2030, 3, 4), vm.weekStart.value)
        assertEquals(listOf("c-mon", "c-tue", "p-wed", "c-sun"), sessionIds(vm))

        // Any day snaps back to its week's Monday: this Saturday gives the Monday five days before
        // it, and only that week's one session is expected.
        vm.setWeekStart(LocalDate.of(2030, 3, 16))
        assertEquals(LocalDate.of(2030, 3, 11), vm.weekStart.value)
        assertEquals(listOf("c-next"), sessionIds(vm))
    }

    @Test
    fun `a day's dot is Competition over Event over Training over None`() {
        val vm = AthleteScheduleViewModel(today = { wednesday })
        // The sessions load is awaited first and then the events, so both sources are in before
        // activityType is read.
        sessionIds(vm)
        waitFor { vm.events.value.isNotEmpty() }
        // Monday through Friday of the loaded week, each mapped through activityType.
        val week = (0L until 5L).map { vm.activityType(LocalDate.of(2030, 3, 4).plusDays(it)) }
        assertEquals(listOf(Training, Event, Training, Competition, None), week)
    }

    private fun sessionIds(vm: AthleteScheduleViewModel): List<String> {
        // The cast below throws if the load ends in anything but Success, which fails the test.
        waitFor { vm.sessions.value !is UiState.Loading }
        return (vm.sessions.value as UiState.Success).data.map { it.id }
    }

    companion object {
        private const val EMAIL = "week@example.com"
        private lateinit var standIns: StandIns

        @JvmStatic
        @BeforeClass
        fun start() {
            // File(URI) accepts only file: URIs, so the resource must sit on the test classpath as
            // a plain file, not inside a jar.
            val data = File(ScheduleRulesTest::class.java.getResource("/schedule-week.json")!!.toURI()).toPath()
            // setSystemProperties runs before any test builds a client, since the app reads these
            // properties on first use.
            standIns = StandIns.start(data).also { it.setSystemProperties() }
        }

        @JvmStatic
        @AfterClass
        fun stop() = standIns.stop()
    }
}
