/*
 * Builds the form controls from one private pill-shaped Capsule row, so the text inputs, the date
 * and time triggers and the dropdown row all share its clip, background, 52 dp minimum height and
 * padding. Every value shown stays with the caller: the text, the date, the time, the minutes and
 * what a tap opens. Each control draws the values passed in and reports edits or taps through
 * callbacks. Both public text inputs go through one private BasicTextField wrapper and differ only
 * in modifier, placeholder and line count. SelectorCard and SelectorOptionRow draw a list of
 * choices with a check on the chosen one.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

// Form pieces of the personal-session sheet: pill-shaped rows on the secondary background.

private val capsuleShape = RoundedCornerShape(AppSpacing.cornerRadiusPill)

/** The capsule row every piece below shares; clickable only when [onClick] is given. */
@Composable
private fun Capsule(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // Clip comes before background and clickable, so both the fill and the ripple take the pill
    // shape. When onClick is null, no clickable is added at all. The minimum height comes before
    // padding, so 52 dp bounds the outer size and the content is inset within it.
    Row(
        modifier = modifier
            .clip(capsuleShape)
            .background(AppColors.secondaryBackground)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .defaultMinSize(minHeight = 52.dp)
            .padding(horizontal = AppSpacing.large, vertical = AppSpacing.medium),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** Short vertical bar in the personal-session green, marking the title row. */
@Composable
fun GreenAccentBar(modifier: Modifier = Modifier) {
    // Clipping the fixed 4 by 28 dp box to the pill shape rounds both ends of the bar.
    Box(
        modifier = modifier
            .size(width = 4.dp, height = 28.dp)
            .clip(capsuleShape)
            .background(AppColors.sessionsGreen),
    )
}

/** Single-line text capsule with a placeholder while empty. */
@Composable
fun PlainCapsuleInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
) {
    // Fixes singleLine to true and passes the caller's modifier unchanged, so unlike
    // CapsuleInputField it does not fill the width by itself.
    CapsuleTextField(value, onValueChange, modifier, placeholder, singleLine = true)
}

/**
 * Text capsule with [label] as its placeholder; [multiline] lets it grow to several lines.
 */
@Composable
fun CapsuleInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    multiline: Boolean = false,
) {
    // Always fills the width and inverts multiline into singleLine, so a multiline field also gets
    // the three-line minimum set below.
    CapsuleTextField(value, onValueChange, modifier.fillMaxWidth(), label, singleLine = !multiline)
}

/**
 * The shared body of both text capsules. Its Capsule has no onClick, so taps reach the text field
 * and focus it. A multi-line field reserves three lines of height from the start, so an empty
 * notes field already shows as a tall pill.
 */
@Composable
private fun CapsuleTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    placeholder: String,
    singleLine: Boolean,
) {
    // The placeholder sits in the decoration box, so it is part of the field's own node.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        textStyle = AppTypography.inputText.copy(color = AppColors.textPrimary),
        cursorBrush = SolidColor(AppColors.primaryBlue),
        decorationBox = { innerTextField ->
            Capsule {
                // Weight 1 gives the text the full capsule width, and the Box stacks the
                // placeholder under the text.
                Box(modifier = Modifier.weight(1f)) {
                    // Unlike AppTextField, the placeholder is a non-null String here, so it is
                    // drawn whenever the value is empty.
                    if (value.isEmpty()) {
                        Text(placeholder, style = AppTypography.inputText, color = AppColors.textTertiary)
                    }
                    innerTextField()
                }
            }
        },
    )
}

/** Date and time capsules side by side; each opens its picker through its callback. */
@Composable
fun DateTimeRow(
    date: LocalDate,
    time: LocalTime,
    onDateClick: () -> Unit,
    onTimeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the date capsule takes weight 1, so the time capsule keeps its content width and the
    // date capsule takes whatever is left.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        Capsule(modifier = Modifier.weight(1f), onClick = onDateClick) {
            Icon(AppIcons.calendar, null, Modifier.size(AppSpacing.iconSmall), AppColors.textTertiary)
            // Formats a short weekday, day and short month, such as Tue 4 Mar. No locale is passed
            // to ofPattern, so the names follow the device's default locale.
            Text(date.format(DateTimeFormatter.ofPattern("EEE d MMM")), style = AppTypography.bodyLargeRegular, color = AppColors.textPrimary)
        }
        Capsule(onClick = onTimeClick) {
            Icon(AppIcons.schedule, null, Modifier.size(AppSpacing.iconSmall), AppColors.textTertiary)
            // HH gives a 24-hour clock with leading zeros, so 9:05 pm shows as 21:05.
            Text(time.format(DateTimeFormatter.ofPattern("HH:mm")), style = AppTypography.bodyLargeRegular, color = AppColors.textPrimary)
        }
    }
}

/** One pill per option in minutes; the one equal to [minutes] is highlighted. */
@Composable
fun DurationPillRow(
    minutes: Int,
    onMinutesChange: (Int) -> Unit,
    options: List<Int>,
    modifier: Modifier = Modifier,
) {
    // Every pill takes weight 1, so the options share the width equally. For example, three
    // options each get a third of the width less the two small gaps.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        options.forEach { option ->
            val selected = option == minutes
            // Clip and background come before clickable and padding, so the whole padded pill is
            // the touch target. Tapping the pill that is already selected still calls
            // onMinutesChange with the same value.
            Text(
                text = "$option min",
                modifier = Modifier
                    .weight(1f)
                    .clip(capsuleShape)
                    .background(if (selected) AppColors.sessionsGreen else AppColors.secondaryBackground)
                    .clickable { onMinutesChange(option) }
                    .padding(vertical = AppSpacing.medium),
                style = AppTypography.pillText.copy(textAlign = TextAlign.Center),
                color = if (selected) AppColors.textOnBrand else AppColors.textPrimary,
            )
        }
    }
}

/** Capsule showing the current choice with a chevron; [onClick] opens or closes the choices. */
@Composable
fun CapsuleDropdownRow(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
) {
    Capsule(modifier = modifier.fillMaxWidth(), onClick = onClick) {
        leadingIcon?.let { Icon(it, null, Modifier.size(AppSpacing.iconSmall), AppColors.textTertiary) }
        // Weight 1 on the label pushes the chevron to the far end of the full-width capsule,
        // whether or not a leading icon is shown.
        Text(label, modifier = Modifier.weight(1f), style = AppTypography.bodyLargeRegular, color = AppColors.textPrimary)
        Icon(AppIcons.chevronDown, null, Modifier.size(16.dp), AppColors.textTertiary)
    }
}

/** Rounded card holding a list of [SelectorOptionRow]s. */
@Composable
fun SelectorCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Uses the extra-large corner radius rather than the pill shape that the capsules use.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusXLarge))
            .background(AppColors.secondaryBackground)
            .padding(horizontal = AppSpacing.large, vertical = AppSpacing.medium),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
        content = content,
    )
}

/** One choice in a [SelectorCard]; the selected one shows a check mark. */
@Composable
fun SelectorOptionRow(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clickable comes before padding, so the small vertical padding counts as part of the tap
    // target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = AppTypography.bodyLargeRegular,
            color = if (isSelected) AppColors.textPrimary else AppColors.textTertiary,
        )
        // Unselected rows draw no icon at all, so the check mark takes width only on the selected
        // row.
        if (isSelected) Icon(AppIcons.check, null, Modifier.size(16.dp), AppColors.successGreen)
    }
}
