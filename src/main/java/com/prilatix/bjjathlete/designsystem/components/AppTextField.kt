/*
 * Builds the app's standard input on BasicTextField and draws all of its chrome itself: the
 * caption label, a rounded filled row, an optional icon and a placeholder stacked under the live
 * text. The caller owns the text. The value comes in, and each edit goes out through
 * onValueChange, so the field shows only what the caller stores back. Masking changes only how the
 * text is drawn, not the string passed to onValueChange.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Rounded input field with an optional label above it, a leading icon and a placeholder shown
 * while the value is empty. [isSecure] masks the text.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    leadingIcon: ImageVector? = null,
    isSecure: Boolean = false,
    singleLine: Boolean = true,
) {
    // Label, icon and placeholder are drawn in the decoration box, so they belong to the field's
    // own node and a tap anywhere on them focuses it.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = singleLine,
        textStyle = AppTypography.inputText.copy(color = AppColors.textPrimary),
        cursorBrush = SolidColor(AppColors.primaryBlue),
        visualTransformation = if (isSecure) PasswordVisualTransformation() else VisualTransformation.None,
        decorationBox = { innerTextField ->
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                // The label sits above the filled row, outside its clip and padding, so it reads
                // as a heading and not as part of the box.
                label?.let { Text(it, style = AppTypography.caption, color = AppColors.textSecondary) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                        .background(AppColors.secondaryBackground)
                        .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null content description marks the icon as decorative, so it adds nothing
                    // for screen readers.
                    leadingIcon?.let {
                        Icon(it, null, Modifier.size(AppSpacing.iconSmall), AppColors.textTertiary)
                    }
                    // Weight 1 lets the text area take all the width after the icon. The Box
                    // stacks the placeholder and the text at the same origin.
                    Box(modifier = Modifier.weight(1f)) {
                        // The placeholder shows only while the value is empty, so the first typed
                        // character hides it. If no placeholder is given, nothing is drawn here.
                        if (value.isEmpty() && placeholder != null) {
                            Text(placeholder, style = AppTypography.inputText, color = AppColors.textTertiary)
                        }
                        // innerTextField is drawn after the placeholder so the text and cursor sit
                        // on top of it. A decoration box must call it exactly once, or no editable
                        // text appears.
                        innerTextField()
                    }
                }
            }
        },
    )
}
