/*
 * Loads belt promotions from the repository into an observable UI state, starting when the view
 * model is created.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.BeltPromotion
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BeltViewModel(
    private val repository: ProgressRepository = ProgressRepository(),
) : ViewModel() {
    /**
     * Starts as Loading, so observers never see a stale or blank value before the first load.
     */
    private val _promotions = MutableStateFlow<UiState<List<BeltPromotion>>>(UiState.Loading)
    val promotions: StateFlow<UiState<List<BeltPromotion>>> = _promotions.asStateFlow()

    private var inFlight: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // Cancelling the earlier load keeps a slower old result from overwriting newer state.
        inFlight?.cancel()
        _promotions.value = UiState.Loading
        inFlight = viewModelScope.launch {
            // An empty list becomes Empty rather than Success; a Failure becomes Error carrying
            // the repository's error.
            _promotions.value = when (val result = repository.listBeltPromotions()) {
                is AppResult.Success -> if (result.data.isEmpty()) UiState.Empty else UiState.Success(result.data)
                is AppResult.Failure -> UiState.Error(result.error)
            }
        }
    }

    /**
     * Behaves exactly like refresh.
     */
    fun retry() = refresh()
}
