/*
 * Builds a full-width form sheet with a fixed toolbar row above a vertically scrolling column that
 * hosts the caller's fields. FormSheetLayout passes the title, save label, enabled flag and both
 * callbacks straight to the private SheetToolbar, the only place they are used. The toolbar sits
 * outside the scroll modifier, so it stays in view while the form scrolls.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Passing null for onSave hides the save text entirely; isSaveEnabled only greys it out and blocks
 * taps when a callback exists.
 */
@Composable
fun FormSheetLayout(
    title: String,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    saveLabel: String = "Save",
    isSaveEnabled: Boolean = true,
    onSave: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first in the chain, so fillMaxWidth and the background are
    // applied after it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.background)
    ) {
        // Custom toolbar
        SheetToolbar(
            title = title,
            saveLabel = saveLabel,
            isSaveEnabled = isSaveEnabled,
            onCancel = onCancel,
            onSave = onSave
        )

        // Padding comes after verticalScroll, so it belongs to the scrolled content: the bottom
        // padding scrolls into view after the last field rather than staying as a fixed inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(
                    PaddingValues(
                        start = AppSpacing.screenHorizontalPadding,
                        top = AppSpacing.small,
                        end = AppSpacing.screenHorizontalPadding,
                        bottom = AppSpacing.sheetBottomPadding
                    )
                ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionSpacing)
        ) {
            // Each child that content emits goes into this Column, so spacedBy puts sectionSpacing
            // between siblings but not before the first or after the last.
            content()
        }
    }
}

@Composable
private fun SheetToolbar(
    title: String, saveLabel: String,
    isSaveEnabled: Boolean, onCancel: () -> Unit, onSave: (() -> Unit)?
) {
    // The weighted title takes all the width left between the two boxes, which have different
    // widths, so the title is centred in that gap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppSpacing.tabButtonHeight)
            .padding(horizontal = AppSpacing.standard),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left: X (Cancel)
        Box(
            modifier = Modifier
                .size(AppSpacing.iconLarge)
                .clickable(onClick = onCancel),
            contentAlignment = Alignment.Center
        ) {
            // The glyph is drawn at iconSmall inside the iconLarge clickable box, giving a tap
            // area larger than the icon.
            Icon(
                imageVector = AppIcons.close,
                contentDescription = "Cancel",
                tint = AppColors.textSecondary,
                modifier = Modifier.size(AppSpacing.iconSmall)

            )
        }

        // Center: Title
        Text(
            text = title,
            color = AppColors.textPrimary,
            style = AppTypography.bodyLargeBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f)
        )

        // Right: Save button
        Box(
            modifier = Modifier.size(width = AppSpacing.iconHero, height = AppSpacing.iconLarge),
            contentAlignment = Alignment.CenterEnd
        ) {
            // When onSave is null the box still keeps its size, so the title does not shift.
            if (onSave != null) {
                // Padding follows clickable, so the padded area is part of the tap target.
                Text(
                    text = saveLabel,
                    color = if (isSaveEnabled) AppColors.primaryBlue else AppColors.textTertiary,
                    style = AppTypography.buttonText,
                    modifier = Modifier
                        .clickable(enabled = isSaveEnabled, onClick = onSave
                        )
                        .padding(horizontal = AppSpacing.small, vertical = AppSpacing.extraSmall)
                )
            }
        }
    }
}
