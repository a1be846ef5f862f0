package com.prilatix.bjjathlete.features.schedule

/**
 * Which date mode the Events tab is showing.
 */
internal enum class EventsDateMode { Month, Today }
