/*
 * Renders one vertically scrolling screen that shows each design-system primitive with sample
 * content, plus a header for switching the app theme. The current theme is collected from the
 * ThemeManager flow, and choosing a segment calls setTheme, so the highlighted option changes only
 * once the flow emits the new value. Every section goes through PreviewSection, which gives it a
 * bold title and a card around a spaced column. Sections that are interactive keep their own
 * remembered state, which lasts only while the screen stays in composition. ColorRow, SampleText,
 * SpacingBar and ShadowChip are internal rather than private, so other code in the module can call
 * them.
 */
package com.prilatix.bjjathlete.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.designsystem.components.AppAIAssist
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppBadgeStyle
import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppDivider
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.AppListRow
import com.prilatix.bjjathlete.designsystem.components.AppSearchBar
import com.prilatix.bjjathlete.designsystem.components.AppSegmentedControl
import com.prilatix.bjjathlete.designsystem.components.AppSkeleton
import com.prilatix.bjjathlete.designsystem.components.AppState
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.components.AppToggle
import com.prilatix.bjjathlete.designsystem.components.AvatarView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.theme.BeltLevel
import com.prilatix.bjjathlete.designsystem.tokens.AppShadow
import com.prilatix.bjjathlete.designsystem.tokens.AppShadows
import com.prilatix.bjjathlete.designsystem.tokens.appShadow
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AppTheme
import com.prilatix.bjjathlete.managers.ThemeManager
import com.prilatix.bjjathlete.shared.components.FlowLayout

/**
 * A catalog of the `designsystem` primitives, one section per category,
 * with a theme switcher in the header.
 */

@Composable
fun DesignSystemPreviewScreen(themeManager: ThemeManager) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and the
    // `by` delegate reads the latest value, so a theme change recomposes the header.
    val currentTheme by themeManager.currentTheme.collectAsStateWithLifecycle()

    // Modifier order matters here. The background is applied before verticalScroll, so it fills
    // the viewport. The paddings come after it, so they belong to the scrolled content and move
    // with it instead of staying fixed at the screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = AppSpacing.screenHorizontalPadding)
            .padding(top = AppSpacing.extraLarge, bottom = AppSpacing.sheetBottomPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // The header is a controlled component: it receives the current value and a method
        // reference, and it never stores the selection itself.
        Header(currentTheme, themeManager::setTheme)

        // The order of these calls is the top-to-bottom order of the sections on screen.
        ColorsSection()
        BeltsSection()
        TypographySection()
        SpacingSection()
        ShadowsSection()
        ButtonsSection()
        CardsSection()
        InputsSection()
        ControlsSection()
        StateSection()
        AISection()
        LayoutSection()
    }
}

// ─── Header ─────────────────────────────────────────────────────────────────

@Composable
private fun Header(currentTheme: AppTheme, onThemeChange: (AppTheme) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.standard)) {
        Text("Design System", style = AppTypography.heading1, color = AppColors.textPrimary)
        Text(
            "Prilatix Athlete — Phase 2",
            style = AppTypography.callout,
            color = AppColors.textSecondary
        )
        // The options are every AppTheme entry in declaration order, and each is labelled by its
        // rawValue, so adding an enum entry adds a segment automatically.
        AppSegmentedControl(
            options = AppTheme.entries.toList(),
            selected = currentTheme,
            onSelected = onThemeChange,
            label = { it.rawValue }
        )
    }
}

// ─── Sections ───────────────────────────────────────────────────────────────

@Composable
private fun ColorsSection() = PreviewSection("Colors") {
    // Each swatch is shown next to its raw ARGB hex value.
    listOf(
        "primaryBlue" to AppColors.primaryBlue,
        "errorRed" to AppColors.errorRed,
        "warningOrange" to AppColors.warningOrange,
        "successGreen" to AppColors.successGreen,
        "background" to AppColors.background,
        "cardBackground" to AppColors.cardBackground,
        "textPrimary" to AppColors.textPrimary,
        "textSecondary" to AppColors.textSecondary,
        "textTertiary" to AppColors.textTertiary
    ).forEach { (name, color) -> ColorRow(name, color) }
}

/**
 * Shows a color swatch, its name and a hex code, with the name's weight pushing the hex text to
 * the right edge. `%08X` pads to eight digits, and a negative Int prints as its two's-complement
 * bits. For example, opaque white gives an upper word of 0xFFFFFFFF, which toInt makes -1 and
 * which formats as "#FFFFFFFF".
 */
@Composable
internal fun ColorRow(label: String, color: androidx.compose.ui.graphics.Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium)
    ) {
        Box(
            modifier = Modifier
                .size(AppSpacing.iconLarge)
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                .background(color)
        )
        Text(
            label,
            style = AppTypography.bodyMedium,
            color = AppColors.textPrimary,
            modifier = Modifier.weight(1f)
        )
        // The upper 32 bits of the packed color value hold the ARGB word.
        Text(
            "#%08X".format((color.value shr 32).toInt()),
            style = AppTypography.caption,
            color = AppColors.textTertiary
        )
    }
}

/**
 * Shows the badge color of each belt level, using the same swatch-and-hex row as the color
 * palette.
 */
@Composable
private fun BeltsSection() = PreviewSection("Belt palette") {
    listOf(
        "beltWhite" to AppColors.belt(BeltLevel.White).badge,
        "beltBlue" to AppColors.belt(BeltLevel.Blue).badge,
        "beltPurple" to AppColors.belt(BeltLevel.Purple).badge,
        "beltBrown" to AppColors.belt(BeltLevel.Brown).badge,
        "beltBlack" to AppColors.belt(BeltLevel.Black).badge
    ).forEach { (name, color) -> ColorRow(name, color) }
}

/**
 * Each sample line starts with the style's name, so the rendered size and weight can be matched to
 * the token.
 */
@Composable
private fun TypographySection() = PreviewSection("Typography") {
    listOf(
        "display" to AppTypography.display,
        "largeTitle" to AppTypography.largeTitle,
        "title" to AppTypography.title,
        "heading1" to AppTypography.heading1,
        "heading2" to AppTypography.heading2,
        "heading3" to AppTypography.heading3,
        "bodyMedium" to AppTypography.bodyMedium,
        "body" to AppTypography.body,
        "caption" to AppTypography.caption,
        "monospacedDigit" to AppTypography.monospacedDigit
    ).forEach { (name, style) ->
        SampleText("$name — The quick brown belt", style)
    }
}

/**
 * Forces textPrimary whatever color the style carries, so only size, weight and family differ
 * between samples.
 */
@Composable
internal fun SampleText(text: String, style: TextStyle) {
    Text(text, style = style, color = AppColors.textPrimary)
}

@Composable
private fun SpacingSection() = PreviewSection("Spacing") {
    listOf(
        "extraSmall" to AppSpacing.extraSmall,
        "small" to AppSpacing.small,
        "medium" to AppSpacing.medium,
        "standard" to AppSpacing.standard,
        "large" to AppSpacing.large,
        "extraLarge" to AppSpacing.extraLarge,
        "xxLarge" to AppSpacing.xxLarge
    ).forEach { (name, value) -> SpacingBar(name, value) }
}

/**
 * Draws the token as a bar whose width equals the value itself, so the bars compare directly. The
 * fixed 140.dp label width lines up the starts of all the bars.
 */
@Composable
internal fun SpacingBar(label: String, value: androidx.compose.ui.unit.Dp) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium)
    ) {
        Text(label, style = AppTypography.bodyMedium, color = AppColors.textPrimary, modifier = Modifier.width(140.dp))
        Box(
            modifier = Modifier
                .height(8.dp)
                .width(value)
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
                .background(AppColors.primaryBlue)
        )
        // toInt truncates, so a fractional token such as 4.5.dp would read "4 dp".
        Text("${value.value.toInt()} dp", style = AppTypography.caption, color = AppColors.textTertiary)
    }
}

/**
 * The four shadow tokens sit side by side in one Row, each drawn on an identical 96.dp chip.
 */
@Composable
private fun ShadowsSection() = PreviewSection("Shadows") {
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.standard)) {
        ShadowChip("card", AppShadows.card)
        ShadowChip("elevated", AppShadows.elevated)
        ShadowChip("subtle", AppShadows.subtle)
        ShadowChip("tabBar", AppShadows.tabBar)
    }
}

/**
 * One shape instance is shared by the shadow and the clip, so the shadow's outline matches the
 * chip's rounded corners.
 */
@Composable
internal fun ShadowChip(label: String, shadow: AppShadow) {
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusMedium)
    // appShadow comes before clip, so the clip affects only the background drawn after it and not
    // the shadow.
    Box(
        modifier = Modifier
            .size(96.dp)
            .appShadow(shadow, shape)
            .clip(shape)
            .background(AppColors.cardBackground),
        contentAlignment = Alignment.Center
    ) {
        Text(label, style = AppTypography.footnoteMedium, color = AppColors.textPrimary)
    }
}

/**
 * Every button has an empty onClick. The Pill sample sets fullWidth = false and adds a leading
 * icon, while the last two show the loading and disabled states.
 */
@Composable
private fun ButtonsSection() = PreviewSection("Buttons") {
    AppButton("Primary", {}, style = AppButtonStyle.Primary)
    AppButton("Secondary", {}, style = AppButtonStyle.Secondary)
    AppButton("Ghost (borderless)", {}, style = AppButtonStyle.Ghost)
    AppButton("Outlined", {}, style = AppButtonStyle.Outlined)
    AppButton("Destructive", {}, style = AppButtonStyle.Destructive)
    AppButton("Pill", {}, leadingIcon = AppIcons.qrCode, fullWidth = false)
    AppButton("Loading…", {}, isLoading = true)
    AppButton("Disabled", {}, enabled = false)
}

@Composable
private fun CardsSection() = PreviewSection("Cards") {
    AppCard { Text("Standard card", style = AppTypography.body, color = AppColors.textPrimary) }
    // Overrides the card's default padding with AppSpacing.small. Both texts go into the same card
    // content.
    AppCard(padding = AppSpacing.small) {
        Text("Card with tighter spacing", style = AppTypography.body, color = AppColors.textPrimary)
        Text("Second line", style = AppTypography.caption, color = AppColors.textSecondary)
    }
}

/**
 * The three text states are remembered here, outside PreviewSection, and each field writes back
 * through its callback. Without that write-back, typed characters would never appear, because each
 * field only shows the value it is given.
 */
@Composable
private fun InputsSection() {
    val name = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val search = remember { mutableStateOf("") }

    PreviewSection("Inputs") {
        // The second positional argument is the change callback, which stores the new text in the
        // remembered state.
        AppTextField(name.value, { name.value = it }, label = "Member name", leadingIcon = AppIcons.person)
        AppTextField(
            password.value,
            { password.value = it },
            label = "Password",
            leadingIcon = AppIcons.lock,
            isSecure = true
        )
        // The search bar follows the same value-and-callback pattern as the text fields above it.
        AppSearchBar(search.value, { search.value = it }, prompt = "Search members")
    }
}

/**
 * The toggle starts on, and the period starts as "Day". That initial value must equal one of the
 * segment options, or no segment shows as selected.
 */
@Composable
private fun ControlsSection() {
    val isEnabled = remember { mutableStateOf(true) }
    val period = remember { mutableStateOf("Day") }

    PreviewSection("Controls") {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.standard)) {
            AppToggle(checked = isEnabled.value, onCheckedChange = { isEnabled.value = it })
            // This label reads the same state as the toggle, so it flips between "On" and "Off" on
            // each change.
            Text(if (isEnabled.value) "On" else "Off", style = AppTypography.callout, color = AppColors.textPrimary)
        }

        AppSegmentedControl(
            options = listOf("Day", "Week", "Month"),
            selected = period.value,
            onSelected = { period.value = it }
        )

        // The same four badges appear again below in a plain Row.
        FlowLayout {
            AppBadge("3", subtitle = "Members")
            AppBadge("73", subtitle = "Kg", style = AppBadgeStyle.Success)
            AppBadge("5", subtitle = "Overdue", style = AppBadgeStyle.Error)
            AppBadge("12", style = AppBadgeStyle.Info)
        }

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
            // The first avatar overrides background and text color with a 20% alpha tint of
            // primary blue. The other two use the defaults at smaller sizes.
            AvatarView(
                size = AppSpacing.iconXLarge,
                initials = "MK",
                background = AppColors.primaryBlue.copy(alpha = 0.2f),
                textColor = AppColors.primaryBlue
            )
            AvatarView(size = AppSpacing.iconLarge, initials = "JS")
            AvatarView(size = AppSpacing.iconMedium, initials = "AR")
        }

        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
            AppBadge("3", subtitle = "Members")
            AppBadge("73", subtitle = "Kg", style = AppBadgeStyle.Success)
            AppBadge("5", subtitle = "Overdue", style = AppBadgeStyle.Error)
            AppBadge("12", style = AppBadgeStyle.Info)
        }

        // A divider separates the badge and avatar samples from the list rows.
        AppDivider()

        // The list rows get empty click handlers, which is enough to show the pressable row style.
        AppListRow(
            title = "Notifications",
            subtitle = "Manage alerts and reminders",
            leadingIcon = AppIcons.notifications,
            onClick = {}
        )
        AppListRow(
            title = "Schedule",
            subtitle = "Today & upcoming",
            leadingIcon = AppIcons.schedule,
            onClick = {}
        )
    }
}

/**
 * with(AppState) brings LoadingState, ErrorState, OfflineState and EmptyState into scope as its
 * members. The nested with(AppSkeleton) does the same for SkeletonListRow.
 */
@Composable
private fun StateSection() = PreviewSection("State") {
    with(AppState) {
        LoadingState()
        // The retry handler is empty, so tapping it does nothing on this screen.
        ErrorState(
            message = "Could not reach your training server.",
            onRetry = {}
        )
        OfflineState()
        EmptyState(
            "No members yet",
            subtitle = "Add a member to start tracking attendance."
        )
        // Two skeleton rows are stacked, showing how consecutive placeholder rows look together.
        with(AppSkeleton) {
            SkeletonListRow()
            SkeletonListRow()
        }
    }
}

/**
 * The first assist uses only defaults. The second overrides label, hint and prompt.
 */
@Composable
private fun AISection() = PreviewSection("AI") {
    AppAIAssist(onClick = {})
    AppAIAssist(
        onClick = {},
        label = "FixToMe",
        hint = "Need something for a steady flow?",
        prompt = "Flow rolls"
    )
}

/**
 * fullWidth = false lets each button take its own width, so FlowLayout has room to place several
 * buttons on a line before wrapping.
 */
@Composable
private fun LayoutSection() = PreviewSection("Layout") {
    Text(
        "FlowLayout wraps chips/buttons to a second line:",
        style = AppTypography.callout,
        color = AppColors.textSecondary
    )
    // The six tags are fixed, and each becomes a Ghost button at the medium button height.
    FlowLayout {
        listOf("Today", "This Week", "Seminar", "Private", "Open Mat", "No-Gi").forEach { tag ->
            AppButton(tag, {}, style = AppButtonStyle.Ghost, fullWidth = false, height = AppSpacing.buttonHeightMedium)
        }
    }
}

// ─── Preview plumbing ───────────────────────────────────────────────────────

/**
 * Every category gets the same chrome: a bold title above an [AppCard]
 * whose content is laid out in a column.
 */
@Composable
private fun PreviewSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The outer column spaces the title away from the card. Item spacing inside the card is set
    // separately.
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
        // The title copies heading3 with a forced Bold weight, so it stays bold even if heading3's
        // own weight changes.
        Text(
            title,
            style = AppTypography.heading3.copy(fontWeight = FontWeight.Bold),
            color = AppColors.textPrimary
        )
        // Item spacing inside a section is governed by the inner Column, so change it there.
        AppCard {
            // content is invoked inside this inner Column, so its ColumnScope receiver is this
            // column, and scope modifiers such as weight refer to it.
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
                content()
            }
        }
    }
}
