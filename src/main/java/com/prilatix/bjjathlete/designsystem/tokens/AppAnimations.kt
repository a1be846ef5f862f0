/*
 * Defines the app's shared motion specs. Spring specs are built from a response time and damping
 * ratio, which a helper converts into the stiffness Compose expects. Fixed-duration tweens handle
 * standard and quick transitions. A reversing infinite tween drives pulsing. Plain scale factors
 * are also kept here.
 */
package com.prilatix.bjjathlete.designsystem.tokens

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

object AppAnimations {

    // Converts a response time (seconds per oscillation) into a spring stiffness: (2π / response)²
    private fun springFromResponse(response: Float, damping: Float): AnimationSpec<Float> {
        // For the press spec, 2π/0.3 ≈ 20.94, so stiffness ≈ 438.6; a longer response gives a
        // softer spring. A response of zero makes the division infinite.
        val stiffness = (2 * kotlin.math.PI / response).toFloat().let { it * it }
        return spring(
            dampingRatio = damping,
            stiffness = stiffness
        )
    }

    // Button press — snappy
    val press: AnimationSpec<Float> = springFromResponse(0.3f, 0.6f)

    // Tab switch — smooth
    val tabSwitch: AnimationSpec<Float> = springFromResponse(0.35f, 0.75f)

    // Card expand/collapse
    val expand: AnimationSpec<Float> = springFromResponse(0.4f, 0.8f)

    // Standard transition
    val standard: AnimationSpec<Float> = tween<Float>(durationMillis = 300, easing = FastOutSlowInEasing)

    // Quick feedback
    val quick: AnimationSpec<Float> = tween<Float>(durationMillis = 200, easing = FastOutSlowInEasing)

    // AI component animations
    val aiSlideOut: AnimationSpec<Float> = springFromResponse(0.35f, 0.75f)
    /**
     * Same response and damping as tabSwitch, so both springs move identically.
     */
    val aiMorph: AnimationSpec<Float> = springFromResponse(0.5f, 0.85f)
    /**
     * Each 600 ms tween runs forward, then backward, so one full pulse cycle lasts 1200 ms and
     * never ends on its own.
     */
    val aiPulse: AnimationSpec<Float> = infiniteRepeatable<Float>(
        animation = tween(600, easing = FastOutSlowInEasing),
        repeatMode = RepeatMode.Reverse
    )

    // Scale constants
    const val pressedScale = 0.95f
    /**
     * Scale factors are plain multipliers, not specs; 1.0 is the unscaled size.
     */
    const val micPulseScale = 1.3f
}
