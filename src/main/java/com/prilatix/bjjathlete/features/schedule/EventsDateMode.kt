package com.prilatix.bjjathlete.features.schedule

/**
 * Which date mode the Events tab is showing.
 */
private enum class EventsDateMode { Month, Today }
