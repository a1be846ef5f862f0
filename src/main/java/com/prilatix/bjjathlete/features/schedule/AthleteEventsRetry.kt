/*
 * Wraps the view model's retry call as a no-argument function value.
 */
package com.prilatix.bjjathlete.features.schedule

private class AthleteEventsRetry(
    private val viewModel: AthleteEventsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
