/*
 * Draws a bottom tab bar: three tab buttons inside a shadowed pill-shaped capsule, and a separate
 * round merch button beside it, all centred in a full-width row. Selection state is not kept here.
 * The caller passes the current tab and gets the tapped tab back through onSelect, so the
 * highlight only moves when the caller updates selectedTab. Each button compares its own tab with
 * selectedTab and animates its tint and background between the selected and unselected colours.
 */
package com.prilatix.bjjathlete.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.designsystem.tokens.appShadow

/**
 * The merch tab goes through the same onSelect callback as the capsule tabs, so the caller handles
 * all four tabs in one place.
 */
@Composable
fun CustomTabBar(
    selectedTab: AthleteTab,
    onSelect: (AthleteTab) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = AppSpacing.shellHorizontalPadding,
                vertical = AppSpacing.small,
            ),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The shadow modifier comes before clip, and clip affects only the modifiers and content
        // after it, so the shadow is not cut off by the rounded shape.
        Row(
            modifier = Modifier
                .appShadow(
                    shadow = AppShadows.card,
                    shape = RoundedCornerShape(AppSpacing.cornerRadiusPill),
                )
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                .background(
                    color = AppColors.background,
                    shape = RoundedCornerShape(AppSpacing.cornerRadiusPill),
                )
                .padding(AppSpacing.extraSmall),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The order of these three calls sets the left-to-right order of the tabs in the
            // capsule.
            CapsuleTabButton(AthleteTab.Schedule, selectedTab, onSelect)
            CapsuleTabButton(AthleteTab.Progress, selectedTab, onSelect)
            CapsuleTabButton(AthleteTab.Notes, selectedTab, onSelect)
        }
        // MerchButton takes no tab, so its selected flag is computed here and the lambda always
        // reports Merch.
        MerchButton(selectedTab == AthleteTab.Merch) { onSelect(AthleteTab.Merch) }
    }
}

@Composable
private fun CapsuleTabButton(
    tab: AthleteTab,
    selectedTab: AthleteTab,
    onSelect: (AthleteTab) -> Unit,
) {
    // When Merch is selected, this is false for all three capsule buttons, so none of them is
    // highlighted.
    val selected = selectedTab == tab
    val tint by animateColorAsState(
        if (selected) AppColors.textPrimary else AppColors.textTertiary,
        label = "tabTint",
    )
    // The unselected state is Transparent so the capsule's own background shows through behind
    // idle buttons.
    val background by animateColorAsState(
        if (selected) AppColors.secondaryBackground else Color.Transparent,
        label = "tabBackground",
    )

    // Clip is applied before background and clickable so both the fill and the press ripple follow
    // the rounded corners.
    Column(
        modifier = Modifier
            .size(width = AppSpacing.tabButtonWidth, height = AppSpacing.tabButtonHeight)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            .background(background)
            .clickable { onSelect(tab) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // tab.title serves as both the accessibility description and the visible label below the
        // icon.
        Icon(
            imageVector = tab.icon,
            contentDescription = tab.title,
            modifier = Modifier.size(AppSpacing.iconSmall),
            tint = tint,
        )
        Text(
            text = tab.title,
            color = tint,
            style = AppTypography.tabLabel,
        )
    }
}

@Composable
private fun MerchButton(selected: Boolean, onClick: () -> Unit) {
    val tint by animateColorAsState(
        if (selected) AppColors.textPrimary else AppColors.textTertiary,
        label = "merchTint",
    )
    // Unlike the capsule buttons, the unselected background is opaque because this button stands
    // alone outside the capsule.
    val background by animateColorAsState(
        if (selected) AppColors.secondaryBackground else AppColors.background,
        label = "merchBackground",
    )
    // A single size gives equal width and height, which makes CircleShape a true circle. As in the
    // capsule, the shadow comes before clip.
    Column(
        modifier = Modifier
            .size(AppSpacing.merchButtonSize)
            .appShadow(
                shadow = AppShadows.card,
                shape = CircleShape,
            )
            .clip(CircleShape)
            .background(background, CircleShape)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The description "Merch" is fixed here and is not read from AthleteTab.
        Icon(
            AppIcons.bag,
            contentDescription = "Merch",
            modifier = Modifier.size(AppSpacing.iconSmall),
            tint = tint,
        )
    }
}
