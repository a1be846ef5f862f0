/*
 * Lists the settings screens as singleton objects in a sealed set, so a when over them can be
 * exhaustive.
 */
package com.prilatix.bjjathlete.features.settings

sealed interface SettingsDestination {
    data object Root : SettingsDestination
    data object AiConfig : SettingsDestination
    data object AiHistory : SettingsDestination
    data object DeleteAccount : SettingsDestination
    data object Notifications : SettingsDestination
}
