package com.prilatix.bjjathlete.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.features.auth.AuthFlow
import com.prilatix.bjjathlete.features.settings.DesignSystemPreviewScreen
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.managers.CurrencyManager
import com.prilatix.bjjathlete.managers.LanguageManager
import com.prilatix.bjjathlete.managers.NotificationsManager
import com.prilatix.bjjathlete.managers.ThemeManager
import com.prilatix.bjjathlete.managers.UnitsManager
import com.prilatix.bjjathlete.shared.components.LoadingView

/**
 * Root app navigation host.
 *
 * Wires the app flows into a Navigation-Compose graph driven by [AuthManager]:
 *
 *  - a loading view while [AuthManager.isRestoringSession] is true,
 *  - the [AuthFlow] when signed out,
 *  - the [MainShell] app when signed in,
 *
 * switches between them reactively via [AuthManager.isAuthenticated], with a
 * fade transition.
 *
 * A [LaunchedEffect] on the auth state replaces the back stack so the old screen
 * can't survive the swap (a `NavHost` would otherwise pop back into the previous graph).
 *
 * The design-system preview stays reachable from the main shell.
 */
@Composable
fun AppNavigation(
    auth: AuthManager,
    themeManager: ThemeManager,
    languageManager: LanguageManager,
    unitsManager: UnitsManager,
    currencyManager: CurrencyManager,
    notificationsManager: NotificationsManager,
    modifier: Modifier = Modifier,
) {
    val isRestoringSession by auth.isRestoringSession.collectAsStateWithLifecycle()
    val isAuthenticated by auth.isAuthenticated.collectAsStateWithLifecycle()

    if (isRestoringSession) {
        Box(modifier = modifier.fillMaxSize().background(AppColors.background).systemBarsPadding()) {
            LoadingView(message = "Loading…")
        }
        // Returning early means the NavController and NavHost are only created once the session
        // restore finishes, so startDestination already reflects the restored auth state.
        return
    }

    val navController = rememberNavController()
    // Only read as startDestination when the NavHost first builds its graph; later auth flips go
    // through the LaunchedEffect below.
    val rootRoute = if (isAuthenticated) AppRoutes.Main else AppRoutes.Auth

    // When AuthManager.isAuthenticated flips, reset the whole back stack to the
    // matching graph so the previous screen can't survive. The first composition
    // is handled by startDestination; we react to each flip.
    LaunchedEffect(isAuthenticated) {
        val currentRoot = navController.currentDestination?.route
        val target = if (isAuthenticated) AppRoutes.Main else AppRoutes.Auth
        // currentRoot is null before the NavHost has set its graph, so the first composition is
        // left to startDestination. A sign-out under the design-system preview resets it too.
        if (currentRoot != null && currentRoot != target) {
            navController.navigate(target) {
                // Popping up to 0 inclusively clears every entry, so Back can't return to the
                // previous graph; launchSingleTop avoids stacking a second copy of the target.
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    Box(modifier = modifier.fillMaxSize().background(AppColors.background)) {
        // Every push and pop uses the same 200 ms fade, including the graph swap on sign-in and
        // sign-out.
        NavHost(
            navController = navController,
            startDestination = rootRoute,
            enterTransition = { fadeIn(tween(200)) },
            exitTransition = { fadeOut(tween(200)) },
            popEnterTransition = { fadeIn(tween(200)) },
            popExitTransition = { fadeOut(tween(200)) },
        ) {
            composable(AppRoutes.Auth) {
                AuthFlow(auth)
            }
            composable(AppRoutes.Main) {
                MainShell(
                    auth = auth,
                    themeManager = themeManager,
                    languageManager = languageManager,
                    unitsManager = unitsManager,
                    currencyManager = currencyManager,
                    notificationsManager = notificationsManager,
                    onOpenDesignSystem = { navController.navigate(AppRoutes.DesignSystemPreview) },
                )
            }
            // Pushed on top of main_graph, so popBackStack here returns to the tabs.
            composable(AppRoutes.DesignSystemPreview) {
                DesignSystemPreviewWithBack(
                    themeManager = themeManager,
                    onBack = { navController.popBackStack() },
                )
            }
        }
    }
}

/** The design-system preview with a back affordance so it can be pushed from the tabs. */
@Composable
private fun DesignSystemPreviewWithBack(
    themeManager: ThemeManager,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxSize().background(AppColors.background).systemBarsPadding()) {
        // Back and close both pop the same single entry.
        AppTopBar(onProfileClick = onBack, onSettingsClick = onBack)
        DesignSystemPreviewScreen(themeManager = themeManager)
    }
}
