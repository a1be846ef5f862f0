package com.prilatix.bjjathlete.features.schedule

/**
 * Describes the most significant activity on a given day.
 */
enum class DayActivityType {
    /** Nothing scheduled. */
    None,

    /** One or more personal training sessions but no events. */
    Training,

    /** One or more non-competition events. Overrides [Training]
     *  if both exist on the same day. */
    Event,

    /** One or more competition events. Highest priority indicator. */
    Competition,
}
