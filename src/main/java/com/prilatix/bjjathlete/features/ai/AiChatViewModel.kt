/*
 * Drives an AI chat screen: it exposes conversations, the active conversation and its messages as
 * StateFlows derived from AiDataStore, and sends text, voice and image requests through
 * AiRepository. All send paths share one lock, _isSending, plus activeStreamJob, so cancel() can
 * stop whichever request is running. The streamed path appends an empty assistant placeholder,
 * rewrites it as tokens arrive, then either finalises it or turns it into an error bubble linked
 * to an AiFailedRequest that retry() can resend. Tool calls reported by the backend raise an undo
 * toast whose action id undoLatestAction() hands back to the repository.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.local.AiDataStore
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.data.model.ai.AiFailedRequest
import com.prilatix.bjjathlete.data.model.ai.AiStreamEvent
import com.prilatix.bjjathlete.data.model.ai.AiToolCall
import com.prilatix.bjjathlete.managers.AiSettingsManager
import java.io.File
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

/**
 * dataStore and _streamingStatus are internal, so other code in the module can reach them
 * alongside the internal helpers below.
 */
class AiChatViewModel(
    private val repository: AiRepository,
    internal val dataStore: AiDataStore,
    private val settingsManager: AiSettingsManager,
) : ViewModel() {

    /**
     * Eager sharing gives a value from construction on, since the send paths read
     * activeConversation.value directly.
     */
    val conversations: StateFlow<List<AiConversation>> = dataStore.conversations
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Set directly by this class and also kept in step with dataStore.activeConversationId by the
     * init mirror, so a local switch shows before the store write finishes.
     */
    private val _activeConversationId = MutableStateFlow<String?>(null)
    val activeConversationId: StateFlow<String?> = _activeConversationId.asStateFlow()

    /**
     * A null id, or an id not in the list, gives null, which in turn makes messages empty.
     */
    val activeConversation: StateFlow<AiConversation?> =
        combine(conversations, _activeConversationId) { all, id ->
            id?.let { targetId -> all.firstOrNull { it.id == targetId } }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val messages: StateFlow<List<AiChatMessage>> = activeConversation
        .map { it?.messages ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val failedRequests: StateFlow<List<AiFailedRequest>> = dataStore.failedRequests
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The single send lock checked by send, retry, sendVoice and sendImage; cancel() and the end
     * of each request path release it.
     */
    private val _isSending = MutableStateFlow(false)
    val isSending: StateFlow<Boolean> = _isSending.asStateFlow()

    /**
     * Progress text during a request, taken from backend Status events or the fixed voice and
     * image labels; null when idle.
     */
    internal val _streamingStatus = MutableStateFlow<String?>(null)
    val streamingStatus: StateFlow<String?> = _streamingStatus.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Holds at most one undoable action; a newer one replaces the older.
     */
    private val _undoToast = MutableStateFlow<UndoableAction?>(null)
    val undoToast: StateFlow<UndoableAction?> = _undoToast.asStateFlow()

    /**
     * Job of the current voice, image or streamed request; startStream's finally compares against
     * it to learn whether its job is still current.
     */
    private var activeStreamJob: Job? = null

    init {
        dataStore.activeConversationId
            .onEach { _activeConversationId.value = it }
            .launchIn(viewModelScope)
        viewModelScope.launch {
            // first() takes only the first emission, so a conversation is created only when the
            // store starts out empty; its id is set in memory here without calling
            // setActiveConversationId.
            if (dataStore.conversations.first().isEmpty()) {
                val fresh = dataStore.createConversation()
                _activeConversationId.value = fresh.id
            }
        }
    }

    fun send(text: String) {
        val trimmed = text.trim()
        // Blank input and calls made while a send runs are dropped silently; for example "  hi "
        // goes on as "hi".
        if (trimmed.isEmpty() || _isSending.value) return
        val convoId = _activeConversationId.value ?: return
        // The conversation id passed on is the one active at call time, not whichever is active
        // when the launched work runs.
        viewModelScope.launch { AiChatViewModelSend(this@AiChatViewModel, trimmed, convoId).run() }
    }

    fun retry(failedRequestId: String) {
        val failed = failedRequests.value.firstOrNull { it.id == failedRequestId } ?: return
        // The entry is kept while a send runs or another conversation is open, since send would
        // drop the text or send it into that other conversation.
        if (_isSending.value || failed.conversationId != _activeConversationId.value) return
        viewModelScope.launch {
            // The entry and the banner are cleared before resending, and send then applies its own
            // guards again.
            dataStore.clearFailedRequest(failed.id)
            _errorMessage.value = null
            send(failed.originalText)
        }
    }

    // Cancels the in-flight stream job without clearing the failed-request
    // queue or touching conversation history.
    fun cancel() {
        // Cancelling sends the streaming path into its cancellation catch, which saves the partial
        // text; nulling the job here makes that path's finally leave the flags to this method.
        activeStreamJob?.cancel()
        activeStreamJob = null
        _isSending.value = false
        _streamingStatus.value = null
    }

    fun startNewConversation() {
        // Stops a running request before the id changes; a cancelled stream still writes its
        // partial reply into its own conversation.
        cancel()
        viewModelScope.launch {
            val fresh = dataStore.createConversation()
            // The in-memory id is set before the store write so the screen switches without
            // waiting for the init mirror.
            _activeConversationId.value = fresh.id
            dataStore.setActiveConversationId(fresh.id)
            _errorMessage.value = null
            _undoToast.value = null
        }
    }

    fun loadConversation(localId: String) {
        cancel()
        viewModelScope.launch {
            // The id is not checked against the list, so an unknown id leaves activeConversation
            // null and messages empty; unlike startNewConversation, the undo toast is kept.
            _activeConversationId.value = localId
            dataStore.setActiveConversationId(localId)
            _errorMessage.value = null
        }
    }

    fun clearError() { _errorMessage.value = null }

    fun dismissUndoToast() { _undoToast.value = null }

    fun undoLatestAction() {
        // The action id is read at call time; on failure the toast stays shown and the banner
        // carries the repository's error message.
        val toast = _undoToast.value ?: return
        viewModelScope.launch {
            when (val result = repository.undoAction(toast.actionId)) {
                is AppResult.Success -> { _undoToast.value = null }
                is AppResult.Failure -> { _errorMessage.value = "Undo failed: ${result.error.message}" }
            }
        }
    }

    // Multipart, non-streamed path.
    fun sendVoice(audio: File) {
        // The job is stored in activeStreamJob, so cancel() stops it along with the sending flag.
        if (_isSending.value) return
        val convoId = _activeConversationId.value ?: return
        activeStreamJob = viewModelScope.launch {
            _isSending.value = true
            _streamingStatus.value = "Transcribing…"
            // Backend id and settings are read once when the job starts.
            val backendId = activeConversation.value?.backendConversationId
            val cfg = settingsManager.settings.value
            when (val result = repository.sendVoice(audio, backendId, cfg)) {
                is AppResult.Success -> {
                    val resp = result.data
                    // Both messages get the same timestamp, and the transcription is appended
                    // before the reply.
                    val now: Instant = Instant.now()
                    dataStore.appendMessage(
                        convoId,
                        AiChatMessage(
                            id = UUID.randomUUID().toString(),
                            content = resp.transcription,
                            isFromUser = true,
                            timestamp = now,
                        ),
                    )
                    dataStore.appendMessage(
                        convoId,
                        AiChatMessage(
                            id = UUID.randomUUID().toString(),
                            content = resp.response,
                            isFromUser = false,
                            timestamp = now,
                            attachments = resp.attachments,
                        ),
                    )
                    // When the response carries a backend id, it is bound to the local
                    // conversation so later requests send it as backendConversationId.
                    resp.conversationId?.let {
                        dataStore.bindBackendConversationId(convoId, it)
                    }
                    surfaceUndoToast(resp.actionId, resp.toolCalls)
                }
                is AppResult.Failure -> {
                    // Only the banner is set; no message or AiFailedRequest is written, so retry()
                    // has nothing to resend.
                    _errorMessage.value = result.error.message ?: "Voice request failed"
                }
            }
            // These resets run only when the request returns; cancel() resets them itself when it
            // stops the job.
            _isSending.value = false
            _streamingStatus.value = null
        }
    }

    fun sendImage(image: File, caption: String? = null) {
        if (_isSending.value) return
        val convoId = _activeConversationId.value ?: return
        activeStreamJob = viewModelScope.launch {
            _isSending.value = true
            _streamingStatus.value = "Analysing image…"
            val backendId = activeConversation.value?.backendConversationId
            val cfg = settingsManager.settings.value
            // Persist the user's image message before the request so it shows
            // up in the chat right away.
            val imageMessageId = UUID.randomUUID().toString()
            val now: Instant = Instant.now()
            // With no caption the message has empty text and carries only the image path.
            dataStore.appendMessage(
                convoId,
                AiChatMessage(
                    id = imageMessageId,
                    content = caption ?: "",
                    isFromUser = true,
                    timestamp = now,
                    imagePath = image.absolutePath,
                ),
            )
            when (val result = repository.sendImage(image, caption, backendId, cfg)) {
                is AppResult.Success -> {
                    val resp = result.data
                    dataStore.appendMessage(
                        convoId,
                        AiChatMessage(
                            id = UUID.randomUUID().toString(),
                            content = resp.response,
                            isFromUser = false,
                            timestamp = Instant.now(),
                            attachments = resp.attachments,
                        ),
                    )
                    resp.conversationId?.let {
                        dataStore.bindBackendConversationId(convoId, it)
                    }
                    surfaceUndoToast(resp.actionId, resp.toolCalls)
                }
                is AppResult.Failure -> {
                    // The image message written above stays in the chat; no retry entry is
                    // recorded.
                    _errorMessage.value = result.error.message ?: "Image request failed"
                }
            }
            _isSending.value = false
            _streamingStatus.value = null
        }
    }

    // Hydrates the local conversation list from the backend; on failure the
    // local cache is left as-is.
    fun syncConversationsFromBackend() {
        viewModelScope.launch {
            when (val result = repository.listConversations()) {
                is AppResult.Success -> dataStore.upsertConversations(result.data)
                is AppResult.Failure -> { /* leave local cache as-is */ }
            }
        }
    }

    // Streams the assistant reply into a placeholder message.
    internal fun startStream(text: String, conversationId: String) {
        // Backend id and settings are read before the job starts, so the request uses the values
        // current at the call.
        val backendId = activeConversation.value?.backendConversationId
        val cfg = settingsManager.settings.value

        // Flags are set before launch, so _isSending is already true when this returns and a
        // further send is refused.
        _isSending.value = true
        _streamingStatus.value = null
        _errorMessage.value = null

        // One id for the placeholder, so every token write, failure tag and cancel write targets
        // the same message.
        val streamedId = UUID.randomUUID().toString()
        activeStreamJob = viewModelScope.launch {
            dataStore.appendMessage(
                conversationId,
                AiChatMessage(
                    id = streamedId,
                    content = "",
                    isFromUser = false,
                    timestamp = Instant.now(),
                    isStreaming = true,
                )
            )

            // Holds the text shown so far; sawDone records the Final event and tells an empty reply
            // apart from a dropped connection.
            val builder = StringBuilder()
            var sawDone = false
            // Set only by the catch operator below; that operator does not catch cancellation,
            // which reaches the outer catch block instead.
            var streamFailed = false
            try {
                try {
                    repository.sendStream(text, backendId, cfg)
                        .catch { e ->
                            streamFailed = true
                            // After this handler the flow completes normally, so control reaches
                            // the checks below with streamFailed true.
                            recordFailure(conversationId, streamedId, text, "Stream failed: ${e.message}")
                        }
                        .collect { event ->
                            when (event) {
                                is AiStreamEvent.Token -> {
                                    builder.append(event.delta)
                                    // Each token rewrites the whole accumulated text; for example,
                                    // deltas "Hel" then "lo" write "Hel" and then "Hello".
                                    dataStore.updateMessage(conversationId, streamedId, builder.toString(), isStreaming = true)
                                }
                                is AiStreamEvent.Status -> {
                                    _streamingStatus.value = event.text
                                    // Status text stands in as the bubble's content only while no
                                    // token has arrived.
                                    val placeholder = builder.toString().ifBlank { event.text }
                                    dataStore.updateMessage(conversationId, streamedId, placeholder, isStreaming = true)
                                }
                                is AiStreamEvent.Attachment -> {
                                    dataStore.appendAttachment(conversationId, streamedId, event.table)
                                }
                                is AiStreamEvent.ToolStart, is AiStreamEvent.ToolDone -> Unit
                                is AiStreamEvent.Final -> {
                                    sawDone = true
                                    // A null or empty backend id leaves the existing binding
                                    // alone.
                                    if (!event.conversationId.isNullOrEmpty()) {
                                        dataStore.bindBackendConversationId(conversationId, event.conversationId)
                                    }
                                    surfaceUndoToast(event.actionId, event.toolCalls)
                                }
                                is AiStreamEvent.Error -> {
                                    // Sets the banner without ending the stream or setting
                                    // streamFailed; if no text arrived, recordFailure below
                                    // overwrites this message.
                                    _errorMessage.value = event.message
                                }
                            }
                        }
                    // A failed stream is already recorded above. Otherwise normal completion with no
                    // text counts as a failure, and tokens without Final are kept as the final reply.
                    if (streamFailed) {
                        // The error bubble stays as recordFailure wrote it.
                    } else if (builder.isEmpty()) {
                        val errMsg = if (sawDone) "Empty response received. Tap Retry to send again."
                        else "Connection closed before the assistant replied. Tap Retry to send again."
                        recordFailure(conversationId, streamedId, text, errMsg)
                    } else {
                        // Clearing isStreaming marks the reply as finished.
                        dataStore.updateMessage(conversationId, streamedId, builder.toString(), isStreaming = false)
                    }
                } catch (e: CancellationException) {
                    // Keep the partial reply visible after a cancel; the write runs outside the
                    // cancelled job, which would otherwise stop it before it starts.
                    withContext(NonCancellable) { dataStore.updateMessage(
                        conversationId,
                        streamedId,
                        builder.toString().ifBlank { "_(cancelled)_" },
                        isStreaming = false,
                    ) }
                    // Rethrowing lets the job end as cancelled instead of completing normally.
                    throw e
                }
            } finally {
                // Runs on success, failure and cancel alike. Only the current send releases the
                // lock; a cancelled job that ends late leaves a newer send's lock alone.
                if (activeStreamJob == coroutineContext[Job]) {
                    _isSending.value = false
                    _streamingStatus.value = null
                    activeStreamJob = null
                }
            }
        }
    }

    /**
     * Writes, in order, the banner, a failed-request entry, the error text over the placeholder,
     * and a tag linking the placeholder to the entry's fresh id, which retry() later looks up.
     */
    internal suspend fun recordFailure(conversationId: String, placeholderId: String, originalText: String, errorText: String) {
        _errorMessage.value = errorText
        val failedRequest = AiFailedRequest(
            id = UUID.randomUUID().toString(),
            conversationId = conversationId,
            originalText = originalText,
            errorMessage = errorText,
            timestamp = Instant.now(),
        )
        dataStore.recordFailedRequest(failedRequest)
        // Replace the streaming placeholder with the error text so the user
        // sees what went wrong inline.
        dataStore.updateMessage(conversationId, placeholderId, errorText, isStreaming = false)
        // Link the placeholder to its failed-request entry.
        dataStore.tagMessageAsFailed(conversationId, placeholderId, failedRequest.id)
    }

    internal fun surfaceUndoToast(actionId: String, toolCalls: List<AiToolCall>) {
        // No toast unless there is at least one tool call and a non-blank action id to undo.
        if (toolCalls.isEmpty() || actionId.isBlank()) return
        // One call gives "1 action performed"; three give "3 actions performed".
        val summary = "${toolCalls.size} action${if (toolCalls.size == 1) "" else "s"} performed"
        // Replaces any toast still shown.
        _undoToast.value = UndoableAction(
            actionId = actionId,
            summary = summary,
            toolNames = toolCalls.map { it.name },
            createdAt = Instant.now(),
        )
    }
}
