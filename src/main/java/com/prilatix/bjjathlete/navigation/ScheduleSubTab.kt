/*
 * Three schedule sub-tabs, each holding a label equal to its name.
 */
package com.prilatix.bjjathlete.navigation

enum class ScheduleSubTab(
    val label: String,
) {
    Week("Week"),
    List("List"),
    Events("Events"),
}
