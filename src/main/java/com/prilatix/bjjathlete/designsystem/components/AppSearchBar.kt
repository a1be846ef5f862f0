/*
 * Builds a rounded search field on top of BasicTextField with its own decoration. The text stays
 * under the caller's control through value and onValueChange, and the component keeps no state.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

/**
 * Single-line search pill: search icon, the query (or [prompt] while it is empty) and, once there
 * is text, a clear button that sets the value back to "".
 */
@Composable
fun AppSearchBar(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    prompt: String = "Search",
) {
    // BasicTextField draws no frame of its own, so the pill, the icon, the placeholder and the
    // clear button all live in decorationBox, around innerTextField.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        textStyle = AppTypography.inputText.copy(color = AppColors.textPrimary),
        cursorBrush = SolidColor(AppColors.primaryBlue),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(AppColors.secondaryBackground)
                    .padding(horizontal = AppSpacing.medium, vertical = AppSpacing.small),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon uses textTertiary, the same colour as the placeholder.
                Icon(AppIcons.search, null, Modifier.size(AppSpacing.iconSmall), AppColors.textTertiary)
                // weight(1f) lets the text area take all the width between the search icon and the
                // clear button.
                Box(modifier = Modifier.weight(1f)) {
                    // The placeholder is drawn in the same Box before innerTextField, so the field
                    // sits on top of it and the prompt disappears with the first typed character.
                    if (value.isEmpty()) {
                        Text(prompt, style = AppTypography.inputText, color = AppColors.textTertiary)
                    }
                    innerTextField()
                }
                // The clear button exists only while there is text; tapping it reports "" through
                // onValueChange, and the caller's new empty value then removes the button again.
                if (value.isNotEmpty()) {
                    Box(modifier = Modifier.clickable { onValueChange("") }) {
                        ComposableSingletonsAppSearchBar.clearSearchIcon()
                    }
                }
            }
        },
    )
}
