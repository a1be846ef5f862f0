/*
 * Hosts the progress tab: it reads the shared sub-tab state, marks this destination as root with a
 * back action that does nothing, and shows the diet, weight or belt screen for the selected
 * sub-tab.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.prilatix.bjjathlete.navigation.LocalAthleteSubTabState
import com.prilatix.bjjathlete.navigation.NavigationContext
import com.prilatix.bjjathlete.navigation.ProgressSubTab

@Composable
fun ProgressFlow() {
    val subTabState = LocalAthleteSubTabState.current
    // Both view models are obtained here, above the sub-tab switch, so their state survives moving
    // between the Weight and Belt screens.
    val weightViewModel: WeightViewModel = viewModel { WeightViewModel() }
    val beltViewModel: BeltViewModel = viewModel { BeltViewModel() }

    // Progress is a root destination, so back navigation is a no-op here.
    DisposableEffect(Unit) {
        subTabState.navigationContext = NavigationContext.Root
        subTabState.navigateBack = { }
        onDispose { }
    }

    when (subTabState.progress) {
        ProgressSubTab.Diet -> ProgressScreen()
        ProgressSubTab.Weight -> WeightScreen(viewModel = weightViewModel)
        ProgressSubTab.Belt -> BeltScreen(viewModel = beltViewModel)
    }
}
