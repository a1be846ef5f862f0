/*
 * Names the two reasons a weight goal can have, each with a text label.
 */
package com.prilatix.bjjathlete.data.model

enum class WeightGoalReason(val label: String) {
    Competition("Competition"),
    WeightClass("Weight class");
}
