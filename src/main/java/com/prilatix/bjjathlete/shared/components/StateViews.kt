/*
 * Provides placeholder views for loading, empty, error and not-yet-available screens, styled with
 * the design-system colors, typography, spacing and icons. The empty and error views share one
 * centered column layout: an icon, a title, an optional body and an optional small button. The two
 * wrappers at the end only pass fixed or renamed arguments into EmptyStateView. In every view, the
 * caller's modifier is applied first, so its constraints come before each view's own size and
 * padding.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign

import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonSize
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Fills the whole parent, so the spinner sits in the middle of the available space rather than at
 * the top.
 */
@Composable
fun LoadingView(modifier: Modifier = Modifier, message: String? = null) {
    Column(
        modifier = modifier.fillMaxSize().padding(AppSpacing.extraLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(AppSpacing.iconLarge), color = AppColors.primaryBlue)
        // A null message leaves only the spinner. An empty string still adds a Text, which brings
        // its top padding with it.
        message?.let {
            Text(it, modifier = Modifier.padding(top = AppSpacing.standard), color = AppColors.textSecondary, style = AppTypography.callout)
        }
    }
}

/**
 * Uses fillMaxWidth instead of fillMaxSize, so its height wraps the content. The icon defaults to
 * sparkle, and passing null removes it.
 */
@Composable
fun EmptyStateView(
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    icon: ImageVector? = AppIcons.sparkle,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // spacedBy places AppSpacing.standard between each child that is actually present. It also
    // centers the whole group vertically when the parent gives it extra height.
    Column(
        modifier = modifier.fillMaxWidth().padding(AppSpacing.extraLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppSpacing.standard, Alignment.CenterVertically),
    ) {
        // A null contentDescription marks the icon as decorative, so the title carries the
        // meaning.
        icon?.let { Icon(it, contentDescription = null, modifier = Modifier.size(AppSpacing.iconXLarge), tint = AppColors.textTertiary) }
        Text(title, color = AppColors.textPrimary, style = AppTypography.bodyLargeBold, textAlign = TextAlign.Center)
        body?.let { Text(it, color = AppColors.textSecondary, style = AppTypography.footnote, textAlign = TextAlign.Center) }
        // The button appears only when both the label and the callback are non-null. Either one
        // alone shows no button.
        if (actionLabel != null && onAction != null) {
            // This top padding is added on top of the column's standard spacing.
            Box(modifier = Modifier.padding(top = AppSpacing.medium)) {
                AppButton(
                    title = actionLabel,
                    onClick = onAction,
                    style = AppButtonStyle.Ghost,
                    size = AppButtonSize.Small,
                )
            }
        }
    }
}

/**
 * Same layout as EmptyStateView, but the icon is fixed to the red error icon and the button uses
 * the Primary style. Because actionLabel defaults to "Try again", supplying only onAction is
 * enough to get a retry button.
 */
@Composable
fun ErrorView(
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    actionLabel: String? = "Try again",
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(AppSpacing.extraLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppSpacing.standard, Alignment.CenterVertically),
    ) {
        Icon(AppIcons.error, contentDescription = null, modifier = Modifier.size(AppSpacing.iconXLarge), tint = AppColors.errorRed)
        Text(title, color = AppColors.textPrimary, style = AppTypography.bodyLargeBold, textAlign = TextAlign.Center)
        body?.let { Text(it, color = AppColors.textSecondary, style = AppTypography.footnote, textAlign = TextAlign.Center) }
        if (actionLabel != null && onAction != null) {
            Box(modifier = Modifier.padding(top = AppSpacing.medium)) {
                AppButton(title = actionLabel, onClick = onAction, style = AppButtonStyle.Primary, size = AppButtonSize.Small)
            }
        }
    }
}

/**
 * For example, feature "Sparring log" gives the body "Sparring log is on the way."
 */
@Composable
fun ComingSoonView(feature: String, modifier: Modifier = Modifier) {
    EmptyStateView(title = "Coming soon", modifier = modifier, body = "$feature is on the way.", icon = AppIcons.sparkle)
}

/** An empty state with a title and an optional message, on EmptyStateView's defaults. */
@Composable
fun EmptyState(title: String, modifier: Modifier = Modifier, message: String? = null) {
    // Leaves actionLabel and onAction at their null defaults, so this view never shows a button.
    EmptyStateView(title = title, modifier = modifier, body = message)
}
