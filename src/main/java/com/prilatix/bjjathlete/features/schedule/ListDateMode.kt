package com.prilatix.bjjathlete.features.schedule

/**
 * List date filter.
 *
 * - [Month] — groups by month.
 * - [Today] — shows only today's sessions.
 */
internal enum class ListDateMode { Month, Today }
