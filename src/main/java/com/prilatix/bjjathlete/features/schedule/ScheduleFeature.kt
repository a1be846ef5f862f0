/*
 * Declares an empty singleton object with no members or state.
 */
package com.prilatix.bjjathlete.features.schedule

object ScheduleFeature
