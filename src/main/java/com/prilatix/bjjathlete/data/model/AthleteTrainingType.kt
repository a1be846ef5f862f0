/*
 * Kinds of training a session can record; Unknown is the session default.
 */
package com.prilatix.bjjathlete.data.model

enum class AthleteTrainingType {
    Technique, Sparring, Conditioning, Drilling, OpenMat, CompetitionPrep, Private, Unknown
}
