/*
 * Runs the notes tab as a small state machine. A remembered destination decides whether the note
 * list, the flowchart list, the note editor or a flowchart tree is shown. An effect keyed on the
 * destination and the active sub-tab writes the matching navigation context and back and add
 * callbacks into the shared sub-tab state, so calling those callbacks changes this flow's
 * destination. Every child screen goes back by setting the destination to Root.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.prilatix.bjjathlete.navigation.LocalAthleteSubTabState
import com.prilatix.bjjathlete.navigation.NavigationContext
import com.prilatix.bjjathlete.navigation.NotesSubTab

@Composable
fun NotesFlow() {
    // Held only with remember, so the destination starts again at Root whenever this composable
    // leaves composition and returns.
    var destination by remember { mutableStateOf<NotesDestination>(NotesDestination.Root) }
    val subTabState = LocalAthleteSubTabState.current

    // ViewModel remembered here so both the list screen AND the editor overlay can read it.
    val viewModel: NotesViewModel =
        viewModel(
            factory = viewModelFactory { initializer { NotesViewModel() } },
        )

    // Sync NavigationContext and back/add callbacks to destination state.
    DisposableEffect(destination, subTabState.notes) {
        // Each branch sets all three fields, so no callback from an earlier destination is left
        // over after a switch.
        when (destination) {
            NotesDestination.Root -> {
                subTabState.navigationContext = NavigationContext.Root
                subTabState.navigateBack = {}
                // Add opens a blank editor only while the Notes sub-tab is active; on Flowcharts
                // it does nothing.
                subTabState.requestAdd = {
                    if (subTabState.notes == NotesSubTab.Notes) {
                        destination = NotesDestination.NoteEditor(noteId = null)
                    }
                }
            }

            is NotesDestination.NoteEditor -> {
                subTabState.navigationContext = NavigationContext.Detail
                // Back returns to Root, which then shows whichever sub-tab is currently active.
                subTabState.navigateBack = { destination = NotesDestination.Root }
                subTabState.requestAdd = {}
            }

            is NotesDestination.FlowchartTree -> {
                subTabState.navigationContext = NavigationContext.FlowchartDetail
                subTabState.navigateBack = { destination = NotesDestination.Root }
                subTabState.requestAdd = {}
            }
        }
        // Nothing is undone here; the next run of the effect overwrites all three fields.
        onDispose { }
    }

    // Binding to a local val lets dest be smart-cast to NoteEditor or FlowchartTree, which the
    // delegated var cannot be.
    when (val dest = destination) {
        NotesDestination.Root -> {
            // Root: switch on which sub-tab is active.
            // The ViewModel above is shared — NotesScreen reads it, FlowchartsListScreen ignores it.
            when (subTabState.notes) {
                NotesSubTab.Notes ->
                    NotesScreen(
                        viewModel = viewModel,
                        onNoteClick = { id -> destination = NotesDestination.NoteEditor(noteId = id) },
                    )

                NotesSubTab.Flowcharts ->
                    FlowchartsListScreen(
                        onFlowchartClick = { id -> destination = NotesDestination.FlowchartTree(flowchartId = id) },
                    )
            }
        }

        is NotesDestination.NoteEditor ->
            NoteEditorScreen(
                noteId = dest.noteId,
                onClose = { destination = NotesDestination.Root },
                viewModel = viewModel,
            )

        is NotesDestination.FlowchartTree ->
            FlowchartTreeScreen(
                flowchartId = dest.flowchartId,
                onBack = { destination = NotesDestination.Root },
            )
    }
}
