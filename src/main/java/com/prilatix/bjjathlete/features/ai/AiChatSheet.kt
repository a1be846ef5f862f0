/*
 * Shows the AI chat as a modal bottom sheet: a top bar, the message thread or a list of starter
 * prompts, an optional error banner, an input dock and an undo toast. AiChatSheetContent collects
 * the messages, sending state, streaming status, error, undo toast and failed requests from
 * AiChatViewModel and passes them down as plain values and callbacks, so TopBar, EmptyState,
 * ErrorBanner and InputDock hold no state of their own. The draft text, the menu flag and the
 * three sub-sheet flags live in remembered state inside AiChatSheetContent, and the sheet
 * callbacks clear them. Image and voice capture are handed off to the caller, who is given a
 * callback to return a File or null. The content syncs conversations from the backend each time it
 * enters composition and scrolls to the newest message whenever the message count changes.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.designsystem.components.AppIconButton
import com.prilatix.bjjathlete.designsystem.components.AppIconButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet

import java.io.File

/**
 * Starter prompts for the empty state. Tapping one only copies its text into the input field
 * through onPromptSelected, so the user still has to press send.
 */
private val QuickPrompts = listOf(
    "Show this week's sessions",
    "How am I progressing?",
    "Log today's training notes",
    "What should I focus on?",
)

/**
 * The same onDismiss is given to the outer sheet and to the content, so a swipe-down and a tap on
 * the red AI pill close the sheet the same way. onPickImage and onRecordVoice each receive a
 * callback that the caller invokes with a File, or with null when nothing was captured. A null
 * result is ignored.
 */
@Composable
fun AiChatSheet(
    viewModel: AiChatViewModel,
    historyViewModel: AiConversationHistoryViewModel,
    actionHistoryViewModel: AiActionHistoryViewModel,
    settingsViewModel: AiSettingsViewModel,
    onDismiss: () -> Unit,
    onPickImage: ((File?) -> Unit) -> Unit,
    onRecordVoice: ((File?) -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    AppModalBottomSheet(onDismiss = onDismiss, modifier = modifier) {
        AiChatSheetContent(
            viewModel = viewModel,
            historyViewModel = historyViewModel,
            actionHistoryViewModel = actionHistoryViewModel,
            settingsViewModel = settingsViewModel,
            onDismiss = onDismiss,
            onPickImage = onPickImage,
            onRecordVoice = onRecordVoice,
        )
    }
}

/**
 * Owns the draft text and the visibility flags for the menu and the three secondary sheets as
 * remembered state. These values are lost when the content leaves composition, so reopening the
 * chat starts with an empty field and all sub-sheets closed.
 */
@Composable
private fun AiChatSheetContent(
    viewModel: AiChatViewModel,
    historyViewModel: AiConversationHistoryViewModel,
    actionHistoryViewModel: AiActionHistoryViewModel,
    settingsViewModel: AiSettingsViewModel,
    onDismiss: () -> Unit,
    onPickImage: ((File?) -> Unit) -> Unit,
    onRecordVoice: ((File?) -> Unit) -> Unit,
) {
    val messages by viewModel.messages.collectAsStateWithLifecycle()
    val streamingStatus by viewModel.streamingStatus.collectAsStateWithLifecycle()
    val isSending by viewModel.isSending.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    val undoToast by viewModel.undoToast.collectAsStateWithLifecycle()
    // Kept as the State object rather than a delegated value and handed to AiChatItemContent
    // unchanged.
    val failedRequestsState = viewModel.failedRequests.collectAsStateWithLifecycle()
    var inputText by remember { mutableStateOf("") }
    var showMenu by remember { mutableStateOf(false) }
    var showConversationHistory by remember { mutableStateOf(false) }
    var showSettings by remember { mutableStateOf(false) }
    var showActionHistory by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Auto-scroll to bottom when the message count changes
    LaunchedEffect(messages.size) {
        // The effect is keyed on the count, so it runs only when messages are added or removed. A
        // change inside an existing message with the count unchanged does not scroll. The empty
        // check avoids scrolling to lastIndex -1. With 3 messages it scrolls to index 2, which is
        // the last message and not the typing indicator that follows it.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.lastIndex)
        }
    }

    // Sync conversations on open
    LaunchedEffect(Unit) {
        // The Unit key makes this run once per entry into composition, so the sync repeats every
        // time the sheet is opened.
        viewModel.syncConversationsFromBackend()
    }

    // The thread Box gets weight(1f), so it takes whatever height the top bar, error banner, input
    // dock and undo toast leave over.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Top bar — dismiss pill with AI badge, menu
        TopBar(
            onDismiss = onDismiss,
            menuExpanded = showMenu,
            onMenuExpandedChange = { showMenu = it },
            onHistory = { showConversationHistory = true; showMenu = false },
            onActions = { showActionHistory = true; showMenu = false },
            onSettings = { showSettings = true; showMenu = false },
            onNewChat = {
                viewModel.startNewConversation()
                showMenu = false
            },
        )

        // Chat thread or empty state
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // The empty state replaces the whole list. While messages is empty the typing
            // indicator is not shown, even if isSending is true.
            if (messages.isEmpty()) {
                EmptyState(
                    onPromptSelected = { inputText = it },
                )
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = AppSpacing.standard),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                ) {
                    // Items are keyed by message id, so Compose keeps each row's state when
                    // messages are inserted. Ids must be unique within the list, because
                    // LazyColumn rejects duplicate keys. Each item receives the full list and its
                    // own index.
                    items(messages.size, key = { messages[it].id }) { index ->
                        AiChatItemContent(
                            items = messages,
                            index = index,
                            failedRequestsState = failedRequestsState,
                            viewModel = viewModel,
                        )
                    }

                    // The indicator is appended as an extra, unkeyed row after the last message
                    // for as long as isSending is true.
                    if (isSending) {
                        item {
                            AiTypingIndicator(streamingStatus = streamingStatus)
                        }
                    }
                }
            }
        }

        // Error banner
        errorMessage?.let { error ->
            ErrorBanner(
                message = error,
                onDismiss = viewModel::clearError,
            )
        }

        // Input dock — text field + send + mic + camera pill
        InputDock(
            inputText = inputText,
            onInputChange = { inputText = it },
            isSending = isSending,
            onSend = {
                if (inputText.isNotBlank()) {
                    // The text is sent exactly as typed, without trimming. Blank input never
                    // reaches send, both because of the check above and because the send icon is
                    // shown only for non-blank text.
                    viewModel.send(inputText)
                    // The field is cleared right after send is called, whatever the outcome of the
                    // request.
                    inputText = ""
                }
            },
            onCancel = viewModel::cancel,
            onPickImage = {
                onPickImage { file ->
                    file?.let { viewModel.sendImage(it, inputText.takeIf { t -> t.isNotBlank() }); inputText = "" }
                }
            },
            onRecordVoice = {
                onRecordVoice { file -> file?.let { viewModel.sendVoice(it) } }
            },
        )

        // Undo toast
        AiUndoToast(
            toast = undoToast,
            onUndo = viewModel::undoLatestAction,
            onDismiss = viewModel::dismissUndoToast,
        )
    }

    // Conversation history sheet
    if (showConversationHistory) {
        // Choosing a conversation loads it by id into the chat view model and closes the history
        // sheet. The menu was already collapsed when the history sheet was opened.
        AiConversationHistorySheet(
            viewModel = historyViewModel,
            onPick = { conversation ->
                viewModel.loadConversation(conversation.id)
                showConversationHistory = false
            },
            onDismiss = { showConversationHistory = false },
        )
    }

    // Action history sheet
    if (showActionHistory) {
        // Only the dismiss callback is wired here. This sheet has no path back into the chat view
        // model.
        AiActionHistorySheet(
            viewModel = actionHistoryViewModel,
            onDismiss = { showActionHistory = false },
        )
    }

    // Settings sheet
    if (showSettings) {
        // Settings is wrapped in its own AppModalBottomSheet here. Both the sheet dismissal and
        // the screen's own onDismiss clear showSettings, so either closes it.
        AppModalBottomSheet(
            onDismiss = { showSettings = false },
        ) {
            AiSettingsScreen(
                viewModel = settingsViewModel,
                onDismiss = { showSettings = false },
            )
        }
    }
}

/**
 * Stateless. Whether the menu is expanded is decided by the caller, and each menu action callback
 * supplied by AiChatSheetContent also collapses the menu.
 */
@Composable
private fun TopBar(
    onDismiss: () -> Unit,
    menuExpanded: Boolean,
    onMenuExpandedChange: (Boolean) -> Unit,
    onHistory: () -> Unit,
    onActions: () -> Unit,
    onSettings: () -> Unit,
    onNewChat: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = AppSpacing.shellHorizontalPadding,
                vertical = AppSpacing.small,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Close button — red pill with icon + "AI" label
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(AppSpacing.aiChatInputHeight))
                .background(AppColors.backgroundError)
                .clickable(onClick = onDismiss)
                .padding(
                    horizontal = AppSpacing.medium,
                    vertical = AppSpacing.small,
                ),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back glyph acts as the close affordance. Its tint matches the red pill
            // background set on the enclosing Row.
            Icon(
                imageVector = AppIcons.back,
                contentDescription = "Close",
                modifier = Modifier.size(AppSpacing.iconSmall),
                tint = AppColors.errorRed,
            )
            Text(
                "AI",
                color = AppColors.errorRed,
                style = AppTypography.aiBrandLabel,
            )
        }

        Box(modifier = Modifier.weight(1f))

        // Menu button — pushed to trailing end via the weighted box
        Box {
            // The button only requests expansion. Collapsing happens through onDismissRequest or
            // through the item callbacks in the parent.
            AppIconButton(
                icon = AppIcons.menu,
                onClick = { onMenuExpandedChange(true) },
                contentDescription = "Chat options",
                style = AppIconButtonStyle.Filled,
                backgroundColor = AppColors.secondaryBackground,
            )
            // Placed in the same Box as the button, so the menu is positioned relative to the
            // button.
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { onMenuExpandedChange(false) },
            ) {
                DropdownMenuItem(
                    text = { Text("Conversation History") },
                    onClick = onHistory,
                )
                DropdownMenuItem(
                    text = { Text("Action History") },
                    onClick = onActions,
                )
                DropdownMenuItem(
                    text = { Text("New Chat") },
                    onClick = onNewChat,
                )
                DropdownMenuItem(
                    text = { Text("Settings") },
                    onClick = onSettings,
                )
            }
        }
    }
}

/**
 * Fills the thread area and centres the icon, the title, the hint and the prompt cards vertically.
 */
@Composable
private fun EmptyState(
    onPromptSelected: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppSpacing.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = AppIcons.bubble,
            contentDescription = null,
            modifier = Modifier.size(60.dp),
            tint = AppColors.primaryBlue.copy(alpha = 0.5f),
        )
        Text(
            "How can I help?",
            modifier = Modifier.padding(top = AppSpacing.medium),
            color = AppColors.textPrimary,
            style = AppTypography.title3,
        )
        Text(
            "Ask anything about your training — sessions, progression, notes, goals.",
            modifier = Modifier.padding(top = AppSpacing.small, bottom = AppSpacing.large),
            color = AppColors.textSecondary,
            style = AppTypography.body,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
        ) {
            // One clickable card per prompt, in list order.
            for (prompt in QuickPrompts) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                        .border(
                            width = 0.5.dp,
                            color = AppColors.border,
                            shape = RoundedCornerShape(AppSpacing.cornerRadiusMedium),
                        )
                        .background(AppColors.cardBackground)
                        .clickable { onPromptSelected(prompt) }
                        .padding(AppSpacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = AppIcons.sparkle,
                        contentDescription = null,
                        modifier = Modifier.size(AppSpacing.iconSmall),
                        tint = AppColors.primaryBlue,
                    )
                    Text(
                        prompt,
                        color = AppColors.textPrimary,
                        style = AppTypography.body,
                    )
                }
            }
        }
    }
}

/**
 * Shown only while the view model holds a non-null error. It does not dismiss itself.
 */
@Composable
private fun ErrorBanner(
    message: String,
    onDismiss: () -> Unit,
) {
    // The modifier order matters. The first padding leaves a margin outside the red shape, clip
    // and background paint the rounded shape, and the second padding insets the content inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.shellHorizontalPadding, vertical = AppSpacing.small)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.backgroundError)
            .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = AppIcons.warning,
            contentDescription = null,
            modifier = Modifier.size(AppSpacing.iconSmall),
            tint = AppColors.errorRed,
        )
        Text(
            text = message,
            color = AppColors.errorRed,
            style = AppTypography.footnote,
            modifier = Modifier.weight(1f),
        )
        // Only the small icon is clickable, so the tap target is limited to iconSmall. Dismissing
        // calls the view model's clearError.
        Icon(
            imageVector = AppIcons.close,
            contentDescription = "Dismiss",
            modifier = Modifier
                .size(AppSpacing.iconSmall)
                .clickable(onClick = onDismiss),
            tint = AppColors.errorRed,
        )
    }
}

/**
 * While isSending is true, the mic becomes a stop button that calls onCancel, the send arrow is
 * disabled and the image pill is disabled. The text field stays editable the whole time.
 */
@Composable
private fun InputDock(
    inputText: String,
    onInputChange: (String) -> Unit,
    isSending: Boolean,
    onSend: () -> Unit,
    onCancel: () -> Unit,
    onPickImage: () -> Unit,
    onRecordVoice: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = AppSpacing.shellHorizontalPadding,
                vertical = AppSpacing.small,
            ),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Text input pill
        Row(
            modifier = Modifier
                .weight(1f)
                .height(AppSpacing.aiChatInputHeight)
                .clip(CircleShape)
                .background(AppColors.secondaryBackground)
                .padding(horizontal = AppSpacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.weight(1f)) {
                // The placeholder is drawn underneath the text field in the same Box and is hidden
                // as soon as the text is non-empty. A single space therefore hides the
                // placeholder, yet the send arrow still stays hidden because that check uses
                // isNotBlank.
                if (inputText.isEmpty()) {
                    Text(
                        "Ask the AI…",
                        color = AppColors.textTertiary,
                        style = AppTypography.inputText,
                    )
                }
                // Multi-line input is allowed, but the enclosing Row's height is fixed at
                // aiChatInputHeight.
                androidx.compose.foundation.text.BasicTextField(
                    value = inputText,
                    onValueChange = onInputChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = AppTypography.inputText.copy(color = AppColors.textPrimary),
                    singleLine = false,
                    cursorBrush = androidx.compose.ui.graphics.SolidColor(AppColors.primaryBlue),
                )
            }

            // Send arrow (when text is not blank)
            if (inputText.isNotBlank()) {
                // Disabling the click while sending prevents a second send until isSending clears.
                Icon(
                    imageVector = AppIcons.send,
                    contentDescription = "Send",
                    modifier = Modifier
                        .size(AppSpacing.iconMedium)
                        .clickable(enabled = !isSending, onClick = onSend),
                    tint = AppColors.textPrimary,
                )
                // This gap exists only when the send arrow is shown, so the mic sits flush
                // otherwise.
                Box(modifier = Modifier.width(AppSpacing.small))
            }

            // Mic / stop
            Icon(
                imageVector = if (isSending) AppIcons.close else AppIcons.mic,
                contentDescription = if (isSending) "Stop" else "Voice",
                modifier = Modifier
                    .size(AppSpacing.iconMedium)
                    .clickable { if (isSending) onCancel() else onRecordVoice() },
                tint = if (isSending) AppColors.errorRed else AppColors.textTertiary,
            )
        }

        // Image-picker pill
        Box(
            modifier = Modifier
                .width(AppSpacing.aiCameraPillWidth)
                .height(AppSpacing.aiChatInputHeight)
                .clip(CircleShape)
                .background(AppColors.secondaryBackground)
                .clickable(enabled = !isSending, onClick = onPickImage),
            contentAlignment = Alignment.Center,
        ) {
            // In AiChatSheetContent, a picked image is sent with the current draft as its text, or
            // with null when the draft is blank, and the field is then cleared. A null file sends
            // nothing and keeps the draft.
            Icon(
                imageVector = AppIcons.camera,
                contentDescription = "Image",
                modifier = Modifier.size(AppSpacing.iconMedium),
                tint = AppColors.textTertiary,
            )
        }
    }
}
