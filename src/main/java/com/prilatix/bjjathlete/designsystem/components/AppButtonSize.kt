package com.prilatix.bjjathlete.designsystem.components

/**
 * Heights are AppSpacing.buttonHeightSmall, buttonHeightMedium and buttonHeightLarge.
 */
enum class AppButtonSize { Small, Medium, Large }
