/*
 * MainShell builds the app's top-level screen from a few pieces of state: the selected tab, flags
 * for the settings and AI chat sheets, one slot for an add sheet, and the per-tab sub-tab state.
 * The contextual action bar and the tab bar write to that state, and the content area and sheets
 * recompose from it. The four AI view models are created once at shell scope, and the same
 * instances go to both the settings sheet and the chat sheet. On first composition, a snackbar
 * offers to copy any crash trace saved from the previous session.
 */
package com.prilatix.bjjathlete.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.prilatix.bjjathlete.core.CrashReporter
import com.prilatix.bjjathlete.data.local.AiDataStore
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.designsystem.tokens.appShadow
import com.prilatix.bjjathlete.features.ai.AiActionHistoryViewModel
import com.prilatix.bjjathlete.features.ai.AiChatSheet
import com.prilatix.bjjathlete.features.ai.AiChatViewModel
import com.prilatix.bjjathlete.features.ai.AiConversationHistoryViewModel
import com.prilatix.bjjathlete.features.ai.AiSettingsViewModel
import com.prilatix.bjjathlete.features.ai.rememberAiImagePicker
import com.prilatix.bjjathlete.features.ai.rememberAiVoiceRecorder
import com.prilatix.bjjathlete.features.merch.MerchFlow
import com.prilatix.bjjathlete.features.notes.NotesFlow
import com.prilatix.bjjathlete.features.progress.ProgressFlow
import com.prilatix.bjjathlete.features.schedule.ScheduleFlow
import com.prilatix.bjjathlete.features.settings.SettingsSheet
import com.prilatix.bjjathlete.features.shell.AddSheet
import com.prilatix.bjjathlete.features.shell.LocalSheetController
import com.prilatix.bjjathlete.features.shell.MainShellAddSheetHost
import com.prilatix.bjjathlete.features.shell.SheetController
import com.prilatix.bjjathlete.managers.AiSettingsManager
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.managers.CurrencyManager
import com.prilatix.bjjathlete.managers.LanguageManager
import com.prilatix.bjjathlete.managers.NotificationsManager
import com.prilatix.bjjathlete.managers.ThemeManager
import com.prilatix.bjjathlete.managers.UnitsManager
import com.prilatix.bjjathlete.networking.NetworkContainer

/**
 * Top-level scaffold: tab content, the bottom-nav stack and the app's sheets.
 */
@Composable
fun MainShell(
    auth: AuthManager,
    themeManager: ThemeManager,
    languageManager: LanguageManager,
    unitsManager: UnitsManager,
    currencyManager: CurrencyManager,
    notificationsManager: NotificationsManager,
    onOpenDesignSystem: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tab uses rememberSaveable, so it survives activity recreation. The sheet flags use plain
    // remember, so any open sheet closes when the activity is recreated.
    var selectedTab by rememberSaveable { mutableStateOf(AthleteTab.Schedule) }
    var showSettings by remember { mutableStateOf(false) }
    var showAiChat by remember { mutableStateOf(false) }
    // A single nullable slot means at most one add sheet is open at a time, and null means none.
    // Both the action bar handler and sheetController write to it.
    var activeAddSheet by remember { mutableStateOf<AddSheet?>(null) }
    // Holds each tab's sub-tab selection and navigation context. The action bar handler and the
    // tab bar handler below both read and mutate it.
    val subTabState = rememberAthleteSubTabState()
    val ctx = LocalContext.current

    // AI view models, keyed so the chat sheet and settings sheet share them.
    val aiDataStore = remember(ctx) { AiDataStore.get(ctx) }
    // Keyed on ctx, so the lookup reruns only when the context instance changes.
    val aiSettingsManager = remember(ctx) { AiSettingsManager.get(ctx) }

    // A new factory is built on every recomposition, but viewModel() only runs the initializer
    // when no instance exists yet under its key. Later factories are simply ignored.
    val chatFactory = viewModelFactory {
        initializer {
            AiChatViewModel(
                repository = NetworkContainer.aiRepository,
                dataStore = aiDataStore,
                settingsManager = aiSettingsManager,
            )
        }
    }
    // The explicit key ties this instance to the current ViewModelStoreOwner, so recompositions
    // and sheet toggles get the same chat view model back.
    val aiChatViewModel: AiChatViewModel = viewModel(
        key = "ai-chat",
        factory = chatFactory,
    )

    val historyFactory = viewModelFactory {
        initializer {
            AiConversationHistoryViewModel(
                repository = NetworkContainer.aiRepository,
                dataStore = aiDataStore,
            )
        }
    }
    // The settings sheet and the chat sheet both receive this one instance, so they work on the
    // same history.
    val conversationHistoryViewModel: AiConversationHistoryViewModel = viewModel(
        key = "ai-history",
        factory = historyFactory,
    )

    val actionFactory = viewModelFactory {
        initializer { AiActionHistoryViewModel(repository = NetworkContainer.aiRepository) }
    }
    // Like the history view model, this is passed to both sheets rather than created separately by
    // each.
    val actionHistoryViewModel: AiActionHistoryViewModel = viewModel(
        key = "ai-actions",
        factory = actionFactory,
    )

    val settingsFactory = viewModelFactory {
        initializer { AiSettingsViewModel(manager = aiSettingsManager) }
    }
    // Wraps the same aiSettingsManager handed directly to SettingsSheet, so both routes reach one
    // manager.
    val aiSettingsViewModel: AiSettingsViewModel = viewModel(
        key = "ai-settings",
        factory = settingsFactory,
    )

    // Image and voice pickers hosted at the shell level and handed to the
    // AI chat sheet.
    val imagePicker = rememberAiImagePicker()
    // Both callbacks are remembered here rather than inside the chat sheet, so they exist before
    // the sheet opens and persist after it closes.
    val voiceRecorder = rememberAiVoiceRecorder()

    // --- Crash capture display -----------------------------------
    val snackbarHostState = remember { SnackbarHostState() }
    val clipboard = LocalClipboardManager.current
    // Keyed on Unit, so this runs once when MainShell enters composition. If consumePreviousCrash
    // returns null, it returns early and no snackbar is shown.
    LaunchedEffect(Unit) {
        val trace = CrashReporter.consumePreviousCrash(ctx) ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar is dismissed or its action is tapped. With the
        // dismiss action disabled and a Long duration, the usual outcomes are a timeout or a Copy
        // tap.
        val action = snackbarHostState.showSnackbar(
            message = "App crashed last session — tap Copy to grab the trace",
            actionLabel = "Copy",
            withDismissAction = false,
            duration = SnackbarDuration.Long,
        )
        // The trace is copied only when Copy was tapped; a timeout copies nothing.
        if (action == SnackbarResult.ActionPerformed) {
            clipboard.setText(AnnotatedString(trace))
        }
    }

    // Remembered without keys, so every reader of LocalSheetController sees the same object. Its
    // open() writes straight into activeAddSheet, which lets any descendant open an add sheet
    // through the shell's single slot.
    val sheetController = remember {
        object : SheetController {
            override fun open(sheet: AddSheet) { activeAddSheet = sheet }
        }
    }

    // Only the top corners are rounded, because the stack sits flush against the bottom of the
    // screen.
    val bottomNavShape = RoundedCornerShape(
        topStart = AppSpacing.bottomNavCornerRadius,
        topEnd = AppSpacing.bottomNavCornerRadius,
        bottomStart = 0.dp,
        bottomEnd = 0.dp,
    )

    // Every composable below, including the tab flows, the action bar and the add-sheet host, can
    // reach the sub-tab state and the sheet controller without them being passed as parameters.
    CompositionLocalProvider(
        LocalAthleteSubTabState provides subTabState,
        LocalSheetController provides sheetController,
    ) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(AppColors.background),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding(),
            ) {
                // BETA indicator at the very top of the shell.
                BetaBanner()

                // The first callback is a no-op; the second opens the settings sheet.
                AppTopBar({}, { showSettings = true })

                // The nav stack is drawn later in the outer Box, on top of this content, so the
                // bottom padding keeps the last items from sitting beneath it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        // Leave room beneath the content for the floating
                        // bottom-nav stack.
                        .padding(bottom = AppSpacing.bottomNavClearance),
                ) {
                    // This when covers every AthleteTab value, so adding a tab means adding a
                    // branch here.
                    when (selectedTab) {
                        AthleteTab.Schedule -> ScheduleFlow()
                        AthleteTab.Progress -> ProgressFlow()
                        AthleteTab.Notes -> NotesFlow()
                        AthleteTab.Merch -> MerchFlow()
                    }
                }
            }

            // Bottom-nav stack: contextual action bar + tab bar on one rounded
            // surface drawn with `background + shadow`.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .appShadow(shadow = AppShadows.bottomNav, shape = bottomNavShape)
                    .background(AppColors.background, bottomNavShape)
                    .systemBarsPadding(),
            ) {
                Column(
                    modifier = Modifier.padding(top = AppSpacing.small),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                ) {
                    // The action bar reports user intents as ContextAction values. This handler
                    // turns each one into either a sub-tab state change or a value for
                    // activeAddSheet.
                    ContextualActionBar(
                        selectedTab = selectedTab,
                        onAITapped = { showAiChat = true },
                        onAction = { action ->
                            when (action) {
                                ContextAction.NavigateBack -> subTabState.navigateBack()
                                is ContextAction.ScheduleSubTabChanged -> subTabState.schedule = action.tab
                                is ContextAction.ProgressSubTabChanged -> subTabState.progress = action.tab
                                is ContextAction.NotesSubTabChanged -> subTabState.notes = action.tab
                                // The Schedule tab always opens the personal-session sheet,
                                // whatever the schedule sub-tab is.
                                ContextAction.AddSchedule -> {
                                    activeAddSheet = AddSheet.AddPersonalSession
                                }
                                ContextAction.AddProgress -> {
                                    // The sheet depends on the current progress sub-tab. For
                                    // example, with the Weight sub-tab selected, tapping add sets
                                    // activeAddSheet to LogWeight.
                                    activeAddSheet = when (subTabState.progress) {
                                        ProgressSubTab.Diet -> AddSheet.EditDietPlan
                                        ProgressSubTab.Weight -> AddSheet.LogWeight
                                        ProgressSubTab.Belt -> AddSheet.AddBeltPromotion
                                    }
                                }
                                ContextAction.AddNote -> {
                                    // On the Notes sub-tab no sheet is opened; requestAdd hands
                                    // the request to the sub-tab state. Only Flowcharts uses the
                                    // shell's add-sheet slot.
                                    when (subTabState.notes) {
                                        NotesSubTab.Notes -> subTabState.requestAdd()
                                        NotesSubTab.Flowcharts -> {
                                            activeAddSheet = AddSheet.CreateFlowchart
                                        }
                                    }
                                }
                                // The branch is kept so this when stays exhaustive over
                                // ContextAction.
                                ContextAction.EditFlowchart -> {
                                    // Nothing to do at shell level.
                                }
                            }
                        },
                    )

                    // onSelect also runs when the already selected tab is tapped, so re-tapping
                    // the current tab resets its sub-navigation to Root.
                    CustomTabBar(
                        selectedTab = selectedTab,
                        onSelect = { tab ->
                            selectedTab = tab
                            // Reset sub-tab navigation to the root on tab change.
                            subTabState.navigationContext = NavigationContext.Root
                        },
                    )
                }
            }

            // The sheets are composed after the nav stack in the same Box, so they are drawn above
            // it.
            if (showSettings) {
                SettingsSheet(
                    auth = auth,
                    themeManager = themeManager,
                    languageManager = languageManager,
                    unitsManager = unitsManager,
                    currencyManager = currencyManager,
                    notificationsManager = notificationsManager,
                    aiSettingsManager = aiSettingsManager,
                    aiSettingsViewModel = aiSettingsViewModel,
                    aiHistoryViewModel = conversationHistoryViewModel,
                    aiActionHistoryViewModel = actionHistoryViewModel,
                    onDismiss = { showSettings = false },
                    onOpenDesignSystem = onOpenDesignSystem,
                )
            }

            // The chat sheet receives the same history, action and settings view models as the
            // settings sheet, plus the shell-level pickers.
            if (showAiChat) {
                AiChatSheet(
                    viewModel = aiChatViewModel,
                    historyViewModel = conversationHistoryViewModel,
                    actionHistoryViewModel = actionHistoryViewModel,
                    settingsViewModel = aiSettingsViewModel,
                    onDismiss = { showAiChat = false },
                    // Pickers hosted at the shell level.
                    onPickImage = imagePicker,
                    onRecordVoice = voiceRecorder,
                )
            }

            // The host is always composed and receives null when no add sheet is open. Dismissing
            // clears the slot, so the next open() call or add action sets it fresh.
            MainShellAddSheetHost(
                sheet = activeAddSheet,
                onDismiss = { activeAddSheet = null },
            )

            // Snackbar host — floats above the tab bar at the bottom.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = AppSpacing.bottomNavClearance)
                    .systemBarsPadding(),
            )
        }
    }
}
