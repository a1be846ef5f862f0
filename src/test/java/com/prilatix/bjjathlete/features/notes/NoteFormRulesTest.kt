/*
 * Tests the note form's rules and its view model against FakeNotes. FakeNotes is a NotesRepository
 * subclass that records each call as a string, and fails with a server or network error when fail
 * is set. Main is an unconfined test dispatcher during each test, so coroutines started on it run
 * at once. That lets each state be asserted straight after submit or delete.
 */
package com.prilatix.bjjathlete.features.notes

import com.prilatix.bjjathlete.core.AppError
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.AthleteNoteRequestDto
import com.prilatix.bjjathlete.data.model.AthleteNote
import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling
import com.prilatix.bjjathlete.shared.SubmitState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class NoteFormRulesTest {
    private class FakeNotes(var fail: Boolean = false) : NotesRepository() {
        val calls = mutableListOf<String>()
        /**
         * Each call is recorded, then answered with the given note, or with a 500 server failure
         * when fail is set.
         */
        private fun answer(call: String, note: AthleteNote): AppResult<AthleteNote> {
            calls += call
            return if (fail) AppResult.Failure(AppError.Server(500, null)) else AppResult.Success(note)
        }
        override suspend fun create(request: AthleteNoteRequestDto) =
            answer("create ${request.title}", AthleteNote("n9", title = request.title, content = request.content))
        override suspend fun update(id: String, request: AthleteNoteRequestDto) =
            answer("update $id ${request.title}", AthleteNote(id, title = request.title, content = request.content))
        override suspend fun delete(id: String): AppResult<Unit> {
            calls += "delete $id"
            return if (fail) AppResult.Failure(AppError.Network("offline")) else AppResult.Success(Unit)
        }
    }

    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `a note needs a title and content and is sent trimmed with the feeling's wire name`() {
        // A title of only a space, or an empty content, makes the form invalid.
        assertFalse(NoteFormState(title = " ", content = "Drilled armbars").isValid)
        assertFalse(NoteFormState(title = "Open mat", content = "").isValid)
        val request = NoteFormState(title = " Open mat ", content = " Drilled ", feeling = AthleteNoteFeeling.Tired).toRequest()
        // Both fields are trimmed, the Tired feeling is sent as "tired", and focusAreas is sent as
        // null.
        assertEquals(AthleteNoteRequestDto("Open mat", "Drilled", feeling = "tired", focusAreas = null), request)
        // An Unknown feeling read from the server is shown unselected and never sent back.
        val edited = NoteFormState.fromDomain(AthleteNote("n1", title = "t", content = "c", feeling = AthleteNoteFeeling.Unknown))
        assertNull(edited.feeling)
    }

    @Test
    fun `save creates a new note, updates an edited one and stops at an invalid form`() {
        val repo = FakeNotes()
        // A form with a blank title submits nothing, which is why the recorded calls below hold
        // only the create and the update.
        NoteFormViewModel(null, null, repo).apply { updateTitle("  "); updateContent("c"); submit() }
        val create = NoteFormViewModel(null, null, repo).apply { updateTitle("New"); updateContent("c"); submit() }
        // A non-null id makes submit update that note, while the null id above makes it create
        // one.
        val edit = NoteFormViewModel("n1", AthleteNote("n1", title = "Old", content = "c"), repo)
        edit.updateTitle("Renamed")
        edit.submit()
        assertEquals(listOf("create New", "update n1 Renamed"), repo.calls)
        assertTrue(create.submitState.value is SubmitState.Success)
        // Success carries the note the repository returned, which here echoes the new title.
        assertEquals("Renamed", (edit.submitState.value as SubmitState.Success).data.title)

        repo.fail = true
        // Once the repository fails, the same form submitted again ends in Error.
        edit.submit()
        assertTrue(edit.submitState.value is SubmitState.Error)
    }

    @Test
    fun `delete runs only for an edited note and reports a failure`() {
        val repo = FakeNotes()
        // With no id there is nothing to delete: the state stays Idle and no call is recorded.
        val create = NoteFormViewModel(null, null, repo).apply { delete() }
        assertTrue(create.deleteState.value is SubmitState.Idle)
        // Delete needs only the id; the note itself may be null.
        val edit = NoteFormViewModel("n1", null, repo).apply { delete() }
        assertTrue(edit.deleteState.value is SubmitState.Success)
        repo.fail = true
        NoteFormViewModel("n2", null, repo).apply { delete() }.also { assertTrue(it.deleteState.value is SubmitState.Error) }
        assertEquals(listOf("delete n1", "delete n2"), repo.calls)
    }
}
