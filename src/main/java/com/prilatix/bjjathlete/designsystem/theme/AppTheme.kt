/*
 * Builds the app's root UI. PrilatixAthleteApp creates or accepts the settings and auth managers,
 * turns the stored theme choice into a light or dark flag, applies the saved locale, and wraps
 * navigation in PrilatixAthleteTheme. That theme picks one palette, maps it into a Material 3
 * color scheme and also exposes the raw palette through LocalAppColorScheme, so screens can read
 * colors that Material has no slot for. Each remember helper builds its manager once while that
 * call stays in composition.
 */
package com.prilatix.bjjathlete.designsystem.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.managers.AppTheme
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.managers.CurrencyManager
import com.prilatix.bjjathlete.managers.LanguageManager
import com.prilatix.bjjathlete.managers.NotificationsManager
import com.prilatix.bjjathlete.managers.ThemeManager
import com.prilatix.bjjathlete.managers.UnitsManager
import com.prilatix.bjjathlete.navigation.AppNavigation

@Composable
fun PrilatixAthleteTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // One palette value feeds both the Material scheme and the composition local, so the two
    // always agree on light versus dark.
    val appColors = if (darkTheme) DarkAppColors else LightAppColors

    // Both branches pass the same slots; they differ only in the dark or light defaults used for
    // every slot not listed. Surface reuses background, so anything drawn on surface gets the page
    // color.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = appColors.primary,
            onPrimary = appColors.textOnBrand,
            background = appColors.background,
            onBackground = appColors.textPrimary,
            surface = appColors.background,
            onSurface = appColors.textPrimary,
            surfaceVariant = appColors.secondaryBackground,
            error = appColors.errorRed,
        )
    } else {
        lightColorScheme(
            primary = appColors.primary,
            onPrimary = appColors.textOnBrand,
            background = appColors.background,
            onBackground = appColors.textPrimary,
            surface = appColors.background,
            onSurface = appColors.textPrimary,
            surfaceVariant = appColors.secondaryBackground,
            error = appColors.errorRed,
        )
    }

    // The local is provided outside MaterialTheme, so content sees both the palette and the
    // Material scheme.
    CompositionLocalProvider(LocalAppColorScheme provides appColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = AppTypography.material,
            content = content
        )
    }
}

/**
 * Outermost composable for the whole app. Wires together:
 *   - ThemeManager (System / Light / Dark) -> light/dark palette
 *   - LanguageManager -> persisted locale
 *   - UnitsManager, CurrencyManager, NotificationsManager, AuthManager -> passed on to navigation
 */
@Composable
fun PrilatixAthleteApp(
    themeManager: ThemeManager = rememberThemeManager(),
    languageManager: LanguageManager = rememberLanguageManager(),
    unitsManager: UnitsManager = rememberUnitsManager(),
    currencyManager: CurrencyManager = rememberCurrencyManager(),
    notificationsManager: NotificationsManager = rememberNotificationsManager(),
    authManager: AuthManager = rememberAuthManager(),
) {
    // Collection pauses while the lifecycle is below STARTED; each new value recomposes this
    // function and switches the palette.
    val theme by themeManager.currentTheme.collectAsStateWithLifecycle()

    val useDark = when (theme) {
        AppTheme.Light -> false
        AppTheme.Dark -> true
        // System reads the device setting, so with System chosen and the device in dark mode,
        // useDark is true.
        AppTheme.System -> isSystemInDarkTheme()
    }

    // Re-apply the persisted locale on first composition (and whenever the manager changes).
    LaunchedEffect(languageManager) {
        languageManager.applyPersistedLocale()
    }

    PrilatixAthleteTheme(darkTheme = useDark) {
        AppNavigation(
            themeManager = themeManager,
            languageManager = languageManager,
            unitsManager = unitsManager,
            currencyManager = currencyManager,
            notificationsManager = notificationsManager,
            auth = authManager,
        )
    }
}

@Composable
private fun rememberThemeManager(): ThemeManager {
    // Using the application context means the remembered manager holds no reference to the
    // Activity.
    val context = LocalContext.current.applicationContext
    // With no keys, remember returns this same instance on every recomposition and builds a new
    // one only if this call leaves composition and returns.
    return remember { ThemeManager(context) }
}

@Composable
private fun rememberLanguageManager(): LanguageManager {
    val context = LocalContext.current.applicationContext
    return remember { LanguageManager(context) }
}

@Composable
private fun rememberUnitsManager(): UnitsManager {
    val context = LocalContext.current.applicationContext
    return remember { UnitsManager(context) }
}

@Composable
private fun rememberCurrencyManager(): CurrencyManager {
    val context = LocalContext.current.applicationContext
    // Unlike the others, this manager comes from get rather than a constructor, and remember only
    // caches what get returns.
    return remember { CurrencyManager.get(context) }
}

@Composable
private fun rememberNotificationsManager(): NotificationsManager {
    val context = LocalContext.current.applicationContext
    return remember { NotificationsManager(context) }
}

@Composable
private fun rememberAuthManager(): AuthManager {
    val context = LocalContext.current.applicationContext
    // Auth follows the same pattern as currency: it comes from get, and remember keeps the first
    // result.
    return remember { AuthManager.get(context) }
}
