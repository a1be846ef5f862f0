/*
 * Shows the locally stored AI conversations while syncing them from the backend. A successful
 * refresh writes the fetched list into the data store, and the new list reaches the screen through
 * `conversations`; `state` only reports loading and errors. Construction starts one refresh, so
 * the screen begins in `Loading`.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.local.AiDataStore
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AiConversationHistoryViewModel(
    private val repository: AiRepository,
    private val dataStore: AiDataStore
) : ViewModel() {
    /**
     * Started eagerly, so the list is collected from construction on, even before any UI
     * subscribes; it reads empty until the store first emits.
     */
    val conversations: StateFlow<List<AiConversation>> =
        dataStore.conversations.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _state = MutableStateFlow<UiState<Unit>>(UiState.Loading)
    val state: StateFlow<UiState<Unit>> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        _state.value = UiState.Loading

        viewModelScope.launch {
            when (val result = repository.listConversations()) {
                is AppResult.Failure -> {
                    _state.value = UiState.Error(result.error)
                }

                is AppResult.Success -> {
                    dataStore.upsertConversations(result.data)
                    _state.value = UiState.Success(Unit)
                }
            }
        }
    }
}
