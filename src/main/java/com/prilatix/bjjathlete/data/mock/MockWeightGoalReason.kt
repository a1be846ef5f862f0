/*
 * Lists the goal reason kinds, each carrying the text label shown for it.
 */
package com.prilatix.bjjathlete.data.mock

enum class MockWeightGoalReason(val label: String) {
    Competition("Competition"),
    WeightClass("Weight class"),
}
