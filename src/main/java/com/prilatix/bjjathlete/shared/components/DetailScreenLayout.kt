/*
 * Lays out a full-screen detail page: a navigation bar with the title, a back callback and an
 * optional text action sits on top, and the caller's content goes in a vertically scrolling column
 * below it. The bar stays fixed while only the lower column scrolls. The padding and spacing
 * parameters affect only that lower column.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun DetailScreenLayout(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    trailingAction: DetailTrailingAction? = null,
    horizontalPadding: Dp = AppSpacing.screenHorizontalPadding,
    contentSpacing: Dp = AppSpacing.standard,
    bottomPadding: Dp = AppSpacing.large,
    content: @Composable () -> Unit
) {
    // The outer Column fills the screen and paints the background behind both the bar and the
    // content.
    Column(
        modifier
            .fillMaxSize()
            .background(AppColors.background)
    ) {
        DetailNavigationBar(
            title = title,
            onBack = onBack,
            trailing = trailingAction?.let { action ->
                {
                    // Built only when trailingAction is non-null. Otherwise trailing is
                    // null and the bar gets no trailing slot.
                    Box(
                        modifier = Modifier.clickable(onClick = action.onClick),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label uses the button text style in primary blue, and the whole Box
                        // around it is the tap target.
                        Text(
                            text = action.title,
                            style = AppTypography.buttonText,
                            color = AppColors.primaryBlue
                        )
                    }
                }
            }
        )

        // Padding is applied after verticalScroll, so it sits inside the scrollable area and
        // scrolls with the content. Top padding is always AppSpacing.small, and the other sides
        // follow the parameters. With three children, spacedBy adds two gaps of contentSpacing and
        // none before the first.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(
                    PaddingValues(
                        start = horizontalPadding,
                        top = AppSpacing.small,
                        end = horizontalPadding,
                        bottom = bottomPadding
                    )
                ),
            verticalArrangement = Arrangement.spacedBy(contentSpacing)
        ) {
            content()
        }
    }
}
