/*
 * Selects the colour pair that AppBadge uses for its fill and text.
 */
package com.prilatix.bjjathlete.designsystem.components

enum class AppBadgeStyle { Neutral, Success, Error, Info }
