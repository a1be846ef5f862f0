/*
 * Builds design-system sample content as composable lambda values rather than functions: colour
 * rows, belt badges, type styles, spacing bars, shadow chips, buttons, cards, tags, view states,
 * AI widgets and navigation pieces. Most are typed as `ColumnScope` extensions, so a caller must
 * invoke them inside a `Column` or another `ColumnScope`, which then stacks the emitted items
 * vertically. The exception is `tagSamples`, which is a plain lambda. The private card-body
 * lambdas are not shown on their own; `cardSamples` and `cardStates` each wrap them in an
 * `AppCard`. Every callback passed in these samples is an empty lambda, so the controls render but
 * have no effect.
 */
package com.prilatix.bjjathlete.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonSize
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppIconButton
import com.prilatix.bjjathlete.designsystem.components.AppIconButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.theme.BeltLevel
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.features.ai.AIActionToast
import com.prilatix.bjjathlete.features.ai.AICompactBar
import com.prilatix.bjjathlete.features.ai.AIFloatingButton
import com.prilatix.bjjathlete.shared.components.ComingSoonView
import com.prilatix.bjjathlete.shared.components.DetailNavigationBar
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView
import com.prilatix.bjjathlete.shared.components.RecentActivityRow
import com.prilatix.bjjathlete.shared.components.SectionHeader
import com.prilatix.bjjathlete.shared.components.SkeletonCircle
import com.prilatix.bjjathlete.shared.components.SkeletonRect
import com.prilatix.bjjathlete.shared.components.SkeletonText
import com.prilatix.bjjathlete.shared.components.StatCard
import com.prilatix.bjjathlete.shared.components.MetricCard

// region Color

internal val colorSwatches: @Composable ColumnScope.() -> Unit = {
    ColorRow("Primary", AppColors.primary)
    ColorRow("Primary Blue", AppColors.primaryBlue)
    ColorRow("Primary Purple", AppColors.primaryPurple)
    ColorRow("Success Green", AppColors.successGreen)
    ColorRow("Warning Orange", AppColors.warningOrange)
    ColorRow("Error Red", AppColors.errorRed)
    ColorRow("Info Blue", AppColors.infoBlue)
    ColorRow("Background", AppColors.background)
    ColorRow("Secondary BG", AppColors.secondaryBackground)
    ColorRow("Tertiary BG", AppColors.tertiaryBackground)
    ColorRow("Card BG", AppColors.cardBackground)
    ColorRow("Schedule Training", AppColors.scheduleTraining)
    ColorRow("Schedule Event", AppColors.scheduleEvent)
    ColorRow("Schedule Competition", AppColors.scheduleCompetition)
}

// endregion
// region Belt Colors

internal val beltBadges: @Composable ColumnScope.() -> Unit = {
    BeltLevel.entries.forEach { belt ->
        val beltColors = AppColors.belt(belt)
        // One row is emitted per `BeltLevel` entry in declaration order, so a new enum constant
        // gets a row with no change here. `AppColors.belt(belt)` is looked up once per row, and
        // its colours are shared by the dot and the pill.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `clip(CircleShape)` comes before `background`, so the badge colour is painted inside
            // the circle. With the two modifiers swapped, the fill would draw as a square of
            // `iconLarge` size.
            Box(
                modifier = Modifier
                    .size(AppSpacing.iconLarge)
                    .clip(CircleShape)
                    .background(beltColors.badge),
            )
            // `weight(1f)` gives the label all width not taken by the dot and pill, which pushes
            // the pill to the trailing edge. The text is the enum constant's declared name, shown
            // exactly as spelled.
            Text(
                text = belt.name,
                style = AppTypography.bodyLargeMedium,
                color = AppColors.textPrimary,
                modifier = Modifier.weight(1f),
            )
            // The pill draws `beltColors.text` on `beltColors.background`, so this row is where that
            // colour pairing can be checked for contrast. The dot before it uses the separate
            // `beltColors.badge` colour.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(beltColors.background)
                    .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.small),
            ) {
                // The pill repeats `belt.name` in `pillText` style, so the label and pill show the
                // same string in two colour treatments.
                Text(belt.name, style = AppTypography.pillText, color = beltColors.text)
            }
        }
    }
}

// endregion
// region Typography

internal val typographySamples: @Composable ColumnScope.() -> Unit = {
    SampleText("Heading 1", AppTypography.heading1)
    SampleText("Heading 2", AppTypography.heading2)
    SampleText("Heading 3", AppTypography.heading3)
    SampleText("Large title", AppTypography.largeTitle)
    SampleText("Title 1", AppTypography.title1)
    SampleText("Title 2", AppTypography.title2)
    SampleText("Title 3", AppTypography.title3)
    SampleText("Body", AppTypography.body)
    SampleText("Body Semibold", AppTypography.bodySemibold)
    SampleText("Body Large Bold", AppTypography.bodyLargeBold)
    SampleText("Body Large Medium", AppTypography.bodyLargeMedium)
    SampleText("Body Large Regular", AppTypography.bodyLargeRegular)
    SampleText("Body Medium", AppTypography.bodyMedium)
    SampleText("Body Regular", AppTypography.bodyRegular)
    SampleText("Subheadline", AppTypography.subheadline)
    SampleText("Subheadline Medium", AppTypography.subheadlineMedium)
    SampleText("Footnote", AppTypography.footnote)
    SampleText("Caption", AppTypography.caption)
    SampleText("Caption 2", AppTypography.caption2)
    SampleText("Stat value 28", AppTypography.statValue)
    SampleText("AI brand", AppTypography.aiBrandLabel)
}

// endregion
// region Spacing

internal val spacingBars: @Composable ColumnScope.() -> Unit = {
    SpacingBar("extraSmall", AppSpacing.extraSmall)
    SpacingBar("small", AppSpacing.small)
    SpacingBar("medium", AppSpacing.medium)
    SpacingBar("standard", AppSpacing.standard)
    SpacingBar("large", AppSpacing.large)
    SpacingBar("extraLarge", AppSpacing.extraLarge)
    SpacingBar("xxLarge", AppSpacing.xxLarge)
    SpacingBar("sectionSpacing", AppSpacing.sectionSpacing)
    SpacingBar("contentSpacing", AppSpacing.contentSpacing)
    SpacingBar("sheetBottomPadding", AppSpacing.sheetBottomPadding)
}

// endregion
// region Shadows

internal val shadowChips: @Composable ColumnScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.Top,
    ) {
        // The shadow tokens are spread over two `Row`s, three chips here and two in the next. Top
        // alignment keeps chips of differing heights lined up along their upper edge.
        ShadowChip("card", AppShadows.card)
        ShadowChip("elevated", AppShadows.elevated)
        ShadowChip("subtle", AppShadows.subtle)
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.Top,
    ) {
        // The second row holds the remaining two shadow tokens with the same spacing and alignment
        // as the first.
        ShadowChip("tabBar", AppShadows.tabBar)
        ShadowChip("bottomNav", AppShadows.bottomNav)
    }
}

// endregion
// region Buttons

internal val buttonSamples: @Composable ColumnScope.() -> Unit = {
    AppButton("Primary", onClick = {}, style = AppButtonStyle.Primary, size = AppButtonSize.Large)
    AppButton("Secondary", onClick = {}, style = AppButtonStyle.Secondary)
    AppButton("Ghost", onClick = {}, style = AppButtonStyle.Ghost)
    AppButton("Destructive", onClick = {}, style = AppButtonStyle.Destructive)
    AppButton("With icon", onClick = {}, leadingIcon = AppIcons.add, size = AppButtonSize.Small)
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        // Each `AppIconButtonStyle` used here gets one button with a different icon (Filled,
        // Subtle, Ghost), placed side by side so the styles can be compared at a glance.
        AppIconButton(AppIcons.settings, onClick = {}, style = AppIconButtonStyle.Filled)
        AppIconButton(AppIcons.notifications, onClick = {}, style = AppIconButtonStyle.Subtle)
        AppIconButton(AppIcons.search, onClick = {}, style = AppIconButtonStyle.Ghost)
    }
}

// endregion
// region Cards & tags

private val cardContent: @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
        // The footnote below is a fixed string describing the card's padding, corner and shadow.
        // It is not read from `AppCard`, so it has to be edited by hand if those defaults change.
        Text("AppCard", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
        Text(
            "Default padding `standard`, corner `cornerRadiusMedium`, shadow `card`.",
            style = AppTypography.footnote,
            color = AppColors.textSecondary,
        )
    }
}

/**
 * `cardContent` is a plain `() -> Unit`, so it is called from inside `AppCard`'s content lambda
 * rather than passed directly as the card body.
 */
internal val cardSamples: @Composable ColumnScope.() -> Unit = {
    AppCard { cardContent() }
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.Top,
    ) {
        // Both stat cards use `weight(1f)`, so the row's width is split evenly between them.
        // Values such as "128" are display strings, not numbers the card computes from.
        StatCard(
            value = "128",
            label = "Members",
            icon = AppIcons.group,
            color = AppColors.membersBlue,
            modifier = Modifier.weight(1f),
        )
        // Same layout as the first stat card. Only the text, icon and colour token differ, which
        // shows how `color` tints each card.
        StatCard(
            value = "23",
            label = "Sessions",
            icon = AppIcons.schedule,
            color = AppColors.sessionsGreen,
            modifier = Modifier.weight(1f),
        )
    }
    MetricCard(
        title = "Income (MTD)",
        value = "$3,420",
        icon = AppIcons.payments,
        color = AppColors.incomeOrange,
    )
    RecentActivityRow(
        icon = AppIcons.person,
        title = "New member: Marco Silva",
        subtitle = "Signed up via web",
        trailing = "2m",
        color = AppColors.primaryBlue,
    )
}

/**
 * Typed as a plain `() -> Unit` rather than a ColumnScope extension, so the caller decides how the
 * tags are laid out. Only the first tag passes `filled = true`, so both the selected and
 * unselected looks appear side by side.
 */
internal val tagSamples: @Composable () -> Unit = {
    TagView("BJJ", color = AppColors.primaryBlue, filled = true)
    TagView("No-Gi", color = AppColors.primaryPurple)
    TagView("Beginner", color = AppColors.successGreen)
    TagView("Competition", color = AppColors.warningOrange)
}

// endregion
// region States

private val cardLoading: @Composable () -> Unit = {
    Box(Modifier
        .fillMaxWidth()
        .height(120.dp)) {
        // The box fills the card's width at a fixed 120.dp height, giving `LoadingView` a bounded
        // area so the card has a stable size while it shows the spinner and message.
        LoadingView(message = "Loading members…")
    }
}

/**
 * Passing both `actionLabel` and `onAction` makes the action button appear. The handler is a
 * no-op, as with every callback in these samples.
 */
private val cardEmpty: @Composable () -> Unit = {
    EmptyStateView(
        title = "Nothing here yet",
        body = "Add your first member to get started.",
        icon = AppIcons.group,
        actionLabel = "Add member",
        onAction = {},
    )
}

/**
 * `onAction` is a no-op, so the retry control renders but does nothing here.
 */
private val cardError: @Composable () -> Unit = {
    ErrorView("Couldn't load", body = "Check your connection and try again.", onAction = {})
}

/**
 * Only a title is passed, so `ComingSoonView` renders with whatever defaults it has for its other
 * parameters.
 */
private val cardComingSoon: @Composable () -> Unit = {
    ComingSoonView("Insights")
}

/**
 * The skeleton mimics a list item: an avatar circle next to two text lines, followed by two bars
 * of different widths.
 */
private val cardSkeleton: @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The circle uses `iconXLarge` as its diameter, a larger token than the `iconLarge`
            // belt dot.
            SkeletonCircle(AppSpacing.iconXLarge)
            // `weight(1f)` lets the two skeleton text lines take all row width left after the
            // circle.
            SkeletonText(lines = 2, modifier = Modifier.weight(1f))
        }
        // The bars are fixed at 20.dp and 80.dp wide, so they do not stretch with the card.
        SkeletonRect(width = 20.dp)
        SkeletonRect(width = 80.dp)
    }
}

/**
 * Each state sample gets its own `AppCard`, stacked in this order: loading, empty, error, coming
 * soon, skeleton. This shows every state inside the same card chrome.
 */
internal val cardStates: @Composable ColumnScope.() -> Unit = {
    AppCard { cardLoading() }
    AppCard { cardEmpty() }
    AppCard { cardError() }
    AppCard { cardComingSoon() }
    AppCard { cardSkeleton() }
}

// endregion
// region AI

internal val aiSamples: @Composable ColumnScope.() -> Unit = {
    AICompactBar()
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The floating button and toast share a row centred vertically, so their differing heights
        // line up on a common midline.
        AIFloatingButton()
        // The toast is given a primary `message` and a `secondary` line, so both text slots appear
        // in the sample.
        AIActionToast(message = "Member added", secondary = "Marco Silva")
    }
}

// endregion
// region Navigation

internal val navigationSamples: @Composable ColumnScope.() -> Unit = {
    DetailNavigationBar(title = "Member detail", onBack = {})
    SectionHeader(title = "Recent", actionText = "See all", onAction = {})
    Spacer(Modifier.height(AppSpacing.small))
    Text(
        "FlowLayout wraps chip-style content; SectionHeader and DetailNavigationBar mirror the iOS shell.",
        style = AppTypography.footnote,
        color = AppColors.textSecondary,
        textAlign = TextAlign.Start,
    )
}

// endregion
