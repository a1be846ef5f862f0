package com.prilatix.bjjathlete.designsystem.components

/**
 * Filled uses AppIconButton's backgroundColor, Subtle a tertiary fill, Ghost no fill.
 */
enum class AppIconButtonStyle { Filled, Subtle, Ghost }
