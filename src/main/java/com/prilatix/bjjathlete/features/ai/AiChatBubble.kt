/*
 * Renders one chat message as a bubble. User messages sit at the right edge in primary blue as
 * plain text, and all other messages sit at the left edge on the card colour as markdown. Inside
 * the bubble, the content is stacked as an optional local image, then the text if it is not blank,
 * then each table attachment. A Retry chip appears under the bubble only when the message has a
 * failed request id and the caller passes onRetry, and tapping it calls onRetry with that id.
 * LocalImagePreview decodes the image file for each path and shows a placeholder icon when it
 * cannot.
 */
package com.prilatix.bjjathlete.features.ai

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import dev.jeziellago.compose.markdowntext.MarkdownText
import java.io.File

@Composable
fun AiChatBubble(
    message: AiChatMessage,
    onRetry: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The sender flag decides the alignment, the bubble colour and the text colour together, so
    // all three styles always switch as a pair.
    val isFromUser = message.isFromUser
    val alignment = if (isFromUser) Alignment.End else Alignment.Start
    val containerColor = if (isFromUser) AppColors.primaryBlue else AppColors.cardBackground
    val textColor = if (isFromUser) Color.White else AppColors.textPrimary

    // The outer column fills the full width so that horizontalAlignment can push the narrower
    // bubble to the start or end edge.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment,
    ) {
        // The bubble is capped at 320dp wide. Clipping comes before background so that the fill
        // follows the rounded corners.
        Column(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                .background(containerColor)
                .padding(AppSpacing.standard),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            message.imagePath?.let { imagePath ->
                LocalImagePreview(imagePath = imagePath)
            }

            // Blank content, such as an image-only message, skips the text node completely, so
            // spacedBy adds no empty gap for it.
            if (message.content.isNotBlank()) {
                if (isFromUser) {
                    Text(
                        text = message.content,
                        style = AppTypography.body,
                        color = textColor,
                    )
                } else {
                    // Non-user content is parsed as markdown. The colour is set through the style
                    // copy instead of textColor, although for these messages the two values are
                    // the same.
                    MarkdownText(
                        markdown = message.content,
                        modifier = Modifier.fillMaxWidth(),
                        style = AppTypography.body.copy(color = AppColors.textPrimary),
                    )
                }
            }

            message.attachments.forEach { attachment ->
                AiTableAttachmentView(attachment = attachment)
            }
        }

        // If either the failed request id or the callback is null, nothing is drawn below the
        // bubble.
        val retryRequestId = message.failedRequestId
        if (retryRequestId != null && onRetry != null) {
            // Keyed on both the id and the callback, so the same lambda is reused across
            // recompositions and rebuilt when either value changes.
            val retryAction = remember(retryRequestId, onRetry) {
                { onRetry(retryRequestId) }
            }
            // The clickable modifier comes before the inner padding, so the whole padded chip
            // reacts to taps, not just the icon and label.
            Row(
                modifier = Modifier
                    .padding(top = AppSpacing.small)
                    .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                    .background(AppColors.backgroundError)
                    .clickable(onClick = retryAction)
                    .padding(
                        horizontal = AppSpacing.medium,
                        vertical = AppSpacing.small,
                    ),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = AppIcons.refresh,
                    contentDescription = "Retry",
                    modifier = Modifier.size(AppSpacing.iconSmall),
                    tint = AppColors.errorRed,
                )
                Text(
                    text = "Retry",
                    style = AppTypography.caption1,
                    color = AppColors.errorRed,
                )
            }
        }
    }
}

@Composable
private fun LocalImagePreview(imagePath: String) {
    // Decoding runs during composition, but only on the first composition and again whenever
    // imagePath changes. It does not rerun on every recomposition.
    val bitmap = remember(imagePath) {
        // A missing file returns null early, and decodeFile returns null for data it cannot
        // decode. runCatching turns any thrown exception into null as well, so every failure leads
        // to the placeholder.
        runCatching {
            val imageFile = File(imagePath)
            if (!imageFile.exists()) return@runCatching null
            BitmapFactory.decodeFile(imageFile.absolutePath)?.asImageBitmap()
        }.getOrNull()
    }

    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = "Attached image",
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall)),
        )
    } else {
        // Placeholder when the file is missing or can't be decoded
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.small),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = AppIcons.image,
                contentDescription = null,
                modifier = Modifier.size(AppSpacing.iconLarge),
                tint = AppColors.textTertiary,
            )
        }
    }
}
