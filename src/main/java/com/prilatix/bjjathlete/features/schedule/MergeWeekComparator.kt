/*
 * Compares two elements by their session date, so sorting with it yields ascending date order.
 */
package com.prilatix.bjjathlete.features.schedule

/** Orders week sessions by date, ascending. */
private class MergeWeekComparator<T : Any> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // Precondition: both arguments must be AthleteSession; any other element type throws
    // ClassCastException during sorting.
    val sa = (a as com.prilatix.bjjathlete.data.model.AthleteSession).date
    val sb = (b as com.prilatix.bjjathlete.data.model.AthleteSession).date
    return compareValues(sa, sb)
  }
}
