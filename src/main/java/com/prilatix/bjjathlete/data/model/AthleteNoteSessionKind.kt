/*
 * Classifies a note's session as Coach, Personal, or Unknown.
 */
package com.prilatix.bjjathlete.data.model

enum class AthleteNoteSessionKind {
    Coach,
    Personal,
    Unknown,
}
