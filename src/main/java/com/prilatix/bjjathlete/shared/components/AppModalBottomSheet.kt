/*
 * Wraps the Material 3 modal bottom sheet in the app's theme colors and top-only rounded corners,
 * shows the caller's content inside it, and forwards dismiss requests to the caller.
 */
package com.prilatix.bjjathlete.shared.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun AppModalBottomSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // With skipPartiallyExpanded set, the sheet never stops at half height. The bottom corners
    // stay square because the sheet sits against the bottom edge of the screen.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(
            topStart = AppSpacing.cornerRadiusSheet,
            topEnd = AppSpacing.cornerRadiusSheet,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        containerColor = AppColors.background,
        contentColor = AppColors.textPrimary,
        scrimColor = AppColors.overlay
    ) {
        content()
    }
}
