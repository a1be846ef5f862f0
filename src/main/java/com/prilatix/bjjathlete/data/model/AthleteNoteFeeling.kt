/*
 * Lists the feelings a note can record: Unknown plus five named feelings.
 */
package com.prilatix.bjjathlete.data.model

enum class AthleteNoteFeeling {
    Great,
    Good,
    Ok,
    Tired,
    Bad,
    Unknown,
}
