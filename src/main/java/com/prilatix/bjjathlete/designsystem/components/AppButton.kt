/*
 * Renders the standard pill button. The style picks a background and content colour pair, the size
 * picks a height unless height is given, and enabled and isLoading decide whether taps count. Its
 * content is a centred row: an optional leading icon or a spinner, the one-line title, and an
 * optional trailing icon.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Pill-shaped button. While [isLoading] a spinner takes the leading icon's place and taps are
 * ignored, as they are when [enabled] is false. [height] overrides the height [size] gives.
 */
@Composable
fun AppButton(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: AppButtonStyle = AppButtonStyle.Primary,
    size: AppButtonSize = AppButtonSize.Medium,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    fullWidth: Boolean = true,
    height: Dp? = null,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
) {
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusPill)
    // Ghost and Outlined draw no fill, so only their text colour, plus the border for Outlined,
    // marks them as buttons.
    val (background, foreground) = when (style) {
        AppButtonStyle.Primary -> AppColors.primaryButtonBackground to AppColors.textOnBrand
        AppButtonStyle.Secondary -> AppColors.secondaryBackground to AppColors.textPrimary
        AppButtonStyle.Ghost -> Color.Transparent to AppColors.primaryBlue
        AppButtonStyle.Outlined -> Color.Transparent to AppColors.textPrimary
        AppButtonStyle.Destructive -> AppColors.actionError to AppColors.textOnBrand
    }
    // An explicit height wins over size: size Large with height 40.dp gives a 40 dp button.
    val buttonHeight = height ?: when (size) {
        AppButtonSize.Small -> AppSpacing.buttonHeightSmall
        AppButtonSize.Medium -> AppSpacing.buttonHeightMedium
        AppButtonSize.Large -> AppSpacing.buttonHeightLarge
    }

    // Clip comes before background, border and clickable, so all three follow the pill.
    Row(
        modifier = modifier
            .then(if (fullWidth) Modifier.fillMaxWidth() else Modifier)
            .height(buttonHeight)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(shape)
            .background(background)
            .then(
                if (style == AppButtonStyle.Outlined) {
                    // Only Outlined gets a border, drawn in the same pill shape that the clip
                    // uses.
                    Modifier.border(AppSpacing.borderWidth, AppColors.borderStrong, shape)
                } else {
                    Modifier
                }
            )
            .clickable(enabled = enabled && !isLoading, onClick = onClick)
            .padding(horizontal = AppSpacing.large),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While loading, the spinner takes the leading icon's place, but the title and the
        // trailing icon stay. Opacity depends only on enabled, so a disabled button shows at half
        // opacity while a loading one stays fully opaque.
        if (isLoading) {
            // The spinner has a fixed 18 dp size and a 2 dp stroke, and uses the content colour so
            // it matches the title.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = foreground, strokeWidth = 2.dp)
        } else {
            leadingIcon?.let { Icon(it, null, Modifier.size(AppSpacing.iconSmall), foreground) }
        }
        // maxLines = 1 keeps a long title from growing past the fixed height; any extra text is
        // cut.
        Text(text = title, color = foreground, style = AppTypography.buttonText, maxLines = 1)
        trailingIcon?.let { Icon(it, null, Modifier.size(AppSpacing.iconSmall), foreground) }
    }
}
