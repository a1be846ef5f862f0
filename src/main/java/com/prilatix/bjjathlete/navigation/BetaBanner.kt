/*
 * Shows a full-width orange strip with a centered footnote label. A tap anywhere on the strip
 * sends an ACTION_VIEW intent that opens a feedback web page in another app.
 */
package com.prilatix.bjjathlete.navigation

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Composable
fun BetaBanner(modifier: Modifier = Modifier) {
    // Read here during composition because CompositionLocals can't be read inside the
    // non-composable click lambda, which captures this value instead.
    val context = LocalContext.current
    // clickable comes before padding, so the padded area around the text also takes taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.warningOrange)
            .clickable {
                // Opening the feedback page is best effort; failures are ignored.
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an
                    // Activity. If no installed app can handle the intent, this call throws.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://beta.example/beta-feedback")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }
            .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.extraSmall),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Beta — tap to report issues",
            style = AppTypography.footnote,
            color = AppColors.textOnBrand,
        )
    }
}
