/*
 * Composable layout pieces for the authentication screens. AuthScreenScaffold fills the screen
 * with the app background and stacks a back row, a centered brand header and the caller's content
 * inside an AppCard, all in one vertically scrolling, horizontally padded column. The two private
 * helpers draw the back row and header, and get only the values the scaffold passes in.
 * AuthErrorBanner and AuthFieldLabel are standalone pieces that callers can place inside that
 * content block. The only state is the scroll position, held by rememberScrollState in the
 * composition.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Shared scaffold for auth screens.
 * Back button row + brand mark + title/subtitle, then the [content] block
 * inside a card.
 */
@Composable
fun AuthScreenScaffold(
    title: String,
    subtitle: String,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first in the chain, so fillMaxSize and the background are added
    // after whatever the caller set.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // verticalScroll comes before padding, so the horizontal padding is part of the scrolled
        // content rather than a fixed frame, and content taller than the screen can still be
        // scrolled into view.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppSpacing.standard),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // BackBar is always placed, even with a null onBack, so the header sits at the same
            // height whether or not back navigation is offered.
            BackBar(onBack)
            Spacer(Modifier.height(AppSpacing.large))
            BrandHeader(title, subtitle)
            Spacer(Modifier.height(AppSpacing.large))

            AppCard(
                padding = AppSpacing.large,
                cornerRadius = AppSpacing.cornerRadiusLarge,
            ) {
                content()
            }

            // Trailing gap so the card does not touch the bottom edge when scrolled to the end.
            Spacer(Modifier.height(AppSpacing.large))
        }
    }
}

@Composable
private fun BackBar(onBack: (() -> Unit)?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppSpacing.buttonHeightMedium),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null onBack the row stays empty but keeps its buttonHeightMedium height.
        if (onBack != null) {
            // clip comes before clickable, so the press indication is drawn inside the rounded
            // shape and the touch area is the iconLarge square.
            Icon(
                imageVector = AppIcons.back,
                contentDescription = "Back",
                modifier = Modifier
                    .size(AppSpacing.iconLarge)
                    .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                    .clickable(onClick = onBack),
                tint = AppColors.textPrimary,
            )
        }
    }
}

@Composable
private fun BrandHeader(title: String, subtitle: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A square badge of iconHero size with a 10% alpha primaryBlue fill behind a decorative
        // icon, which is why contentDescription is null.
        Box(
            modifier = Modifier
                .size(AppSpacing.iconHero)
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusXLarge))
                .background(AppColors.primaryBlue.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = AppIcons.person,
                contentDescription = null,
                modifier = Modifier.size(AppSpacing.iconLarge),
                tint = AppColors.primaryBlue,
            )
        }
        Text(
            text = title,
            color = AppColors.textPrimary,
            style = AppTypography.title1,
        )
        Text(
            text = subtitle,
            color = AppColors.textSecondary,
            style = AppTypography.body,
        )
    }
}

/**
 * Error banner — warning icon + message in error red, on a soft red fill.
 */
@Composable
fun AuthErrorBanner(message: String) {
    // clip before background gives the fill rounded corners, and padding after background lets the
    // red fill extend under the padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
            .background(AppColors.errorRed.copy(alpha = 0.10f))
            .padding(AppSpacing.medium),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = AppIcons.warning,
            contentDescription = null,
            modifier = Modifier.size(AppSpacing.iconSmall),
            tint = AppColors.errorRed,
        )
        // The message takes the width left after the icon and the small gap, so a long message
        // wraps beside the icon.
        Text(
            text = message,
            color = AppColors.errorRed,
            style = AppTypography.caption1,
        )
    }
}

/** Small label for an input field. */
@Composable
fun AuthFieldLabel(text: String) {
    Text(
        text = text,
        color = AppColors.textSecondary,
        style = AppTypography.caption1,
    )
}
