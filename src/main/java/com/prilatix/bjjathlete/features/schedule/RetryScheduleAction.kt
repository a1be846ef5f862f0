/*
 * Turns the schedule view model's retry into a no-argument callback.
 */
package com.prilatix.bjjathlete.features.schedule

internal class RetryScheduleAction(
    private val viewModel: AthleteScheduleViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
