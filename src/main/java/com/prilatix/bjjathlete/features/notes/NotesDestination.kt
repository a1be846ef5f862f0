/*
 * Lists the screens the notes feature can show: the root, a note editor (opened with a null id
 * when adding a note) and a flowchart tree.
 */
package com.prilatix.bjjathlete.features.notes

sealed interface NotesDestination {
    data object Root : NotesDestination

    data class NoteEditor(val noteId: String?) : NotesDestination

    data class FlowchartTree(val flowchartId: String) : NotesDestination
}
