package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.prilatix.bjjathlete.data.model.ai.AiTableAttachment
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Rendu d'un attachment [AiTableAttachment].
 *
 * Affiche tableau sobre scrollable horizontalement :
 *  - [AiTableAttachment.title] optionnel → caption secondary au-dessus.
 *  - Header row : labels colonnes (caption1, textSecondary).
 *  - Data rows : caption2 textSecondary.
 *  - Footer row (si non-null) : caption1 textPrimary.
 *  - Corner radius small, fond secondaryBackground, padding small.
 *  - Scroll horizontal via [horizontalScroll].
 *  - Communique "Showing X of Y" si [AiTableAttachment.truncated].
 *
 * Les rows sont typées [Map]<String, JsonElement?>. Les valeurs primitives
 * JSON sont converties en String via [renderAsString] pour affichage.
 */
@Composable
fun AiTableAttachmentView(
    attachment: AiTableAttachment,
    modifier: Modifier = Modifier,
) {
    // A single remembered state scrolls the header, rows and footer together and keeps the offset
    // across recompositions.
    val horizontalScroll = rememberScrollState()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusSmall))
            .background(AppColors.secondaryBackground)
            .padding(AppSpacing.small),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        // Title optionnel.
        if (attachment.title.isNotBlank()) {
            // A blank title adds no child, so no extra spacing gap sits above the table.
            Text(
                text = attachment.title,
                style = AppTypography.caption1,
                color = AppColors.textSecondary,
            )
        }

        // Zone scrollable horizontalement : header + rows + footer.
        Column(
            modifier = Modifier.horizontalScroll(horizontalScroll),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Header row.
            HeaderRow(attachment = attachment)

            // Data rows.
            attachment.rows.forEach { row ->
                DataRow(
                    attachment = attachment,
                    row = row,
                )
            }

            // Footer row optionnel.
            attachment.footer?.let { footer ->
                DataRow(
                    attachment = attachment,
                    row = footer,
                    isFooter = true,
                )
            }
        }

        // Légende truncated si applicable.
        if (attachment.truncated) {
            // This relies on the truncated flag, not on comparing counts; for example 20 shown
            // rows and totalCount 57 read "Showing 20 of 57".
            Text(
                text = "Showing ${attachment.rows.size} of ${attachment.totalCount}",
                style = AppTypography.caption2,
                color = AppColors.textTertiary,
            )
        }
    }
}

@Composable
private fun HeaderRow(attachment: AiTableAttachment) {
    // When rows is empty, the header row still shows.
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        attachment.columns.forEach { column ->
            Text(
                text = column.label,
                style = AppTypography.caption1,
                color = AppColors.textSecondary,
                modifier = Modifier.widthIn(min = 80.dp),
            )
        }
    }
}

/**
 * The footer goes through this same column mapping and differs only in text style and colour.
 */
@Composable
private fun DataRow(
    attachment: AiTableAttachment,
    row: Map<String, JsonElement?>,
    isFooter: Boolean = false,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        // Each cell uses the same 80.dp minimum width as the header, so columns line up while
        // their text fits; wider text pushes the later cells of that row right.
        attachment.columns.forEach { column ->
            val cell: JsonElement? = row[column.key]
            val text = renderAsString(cell)
            Text(
                text = text,
                style = if (isFooter) AppTypography.caption1 else AppTypography.caption2,
                color = if (isFooter) AppColors.textPrimary else AppColors.textSecondary,
                modifier = Modifier.widthIn(min = 80.dp),
            )
        }
    }
}

/**
 * Convertit une valeur JSON arbitraire en String affichable.
 *  - null → "" (cell vide).
 *  - primitive JSON → son contenu texte sans guillemets.
 *  - object/array → representation JSON brute.
 */
private fun renderAsString(element: JsonElement?): String = when (element) {
    // JsonNull is itself a JsonPrimitive whose content is the text "null", so this branch must
    // stay before the JsonPrimitive one to render null cells as empty.
    null, JsonNull -> ""
    is JsonPrimitive -> element.content
    is JsonObject -> element.toString()
    else -> element.toString()
}
