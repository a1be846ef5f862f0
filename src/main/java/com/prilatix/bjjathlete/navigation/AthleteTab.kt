/*
 * Lists the athlete tabs in declaration order, each pairing its visible title with an icon from
 * the shared set.
 */
package com.prilatix.bjjathlete.navigation

import androidx.compose.ui.graphics.vector.ImageVector

import com.prilatix.bjjathlete.designsystem.components.AppIcons

enum class AthleteTab(
    val title: String,
    val icon: ImageVector
) {
    Schedule("Schedule", AppIcons.calendar),
    Progress("Progress", AppIcons.star),
    Notes("Notes", AppIcons.list),
    Merch("Merch", AppIcons.bag),
}
