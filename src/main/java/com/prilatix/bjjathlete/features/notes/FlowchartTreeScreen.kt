/*
 * Looks up a flowchart by id in the mock athlete data and shows it inside a detail layout under a
 * preview pill overlay. An unknown id leaves the title as the "Flowchart" fallback and shows an
 * empty state; a found flowchart gets a summary card, a notice banner and a node outline. The
 * outline groups all nodes by parentId once and starts from the nodes with no parent. It then
 * walks down recursively, indenting each level further and tagging every node with a badge styled
 * by its type.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.mock.MockFlowchart
import com.prilatix.bjjathlete.data.mock.MockFlowchartNode
import com.prilatix.bjjathlete.data.mock.MockFlowchartNodeType
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppBadgeStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.components.DetailScreenLayout
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.PreviewPillOverlay

/**
 * Flowchart tree screen that renders a Notes branching flowchart in outline form.
 */
@Composable
fun FlowchartTreeScreen(
    flowchartId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Yields null for an id not in the map, and both the title fallback and the empty-state branch
    // below depend on that null.
    val flowchart = MockAthleteData.flowchartsById[flowchartId]

    // Top padding is the tab button height plus small spacing, which keeps the pill overlay clear
    // of the tab buttons.
    PreviewPillOverlay(
        modifier = modifier,
        topPadding = AppSpacing.tabButtonHeight + AppSpacing.small,
    ) {
        DetailScreenLayout(
            title = flowchart?.title ?: "Flowchart",
            onBack = onBack,
        ) {
            if (flowchart == null) {
                EmptyStateView(title = "Flowchart not found")
            } else {
                AppCard {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                        Text(
                            text = flowchart.description,
                            style = AppTypography.bodyRegular,
                            color = AppColors.textSecondary,
                        )
                        // Both counts are plain list sizes, so 5 nodes and 4 edges reads "5 nodes
                        // · 4 edges"; edges are only counted here and are not drawn in the
                        // outline.
                        Text(
                            text = "${flowchart.nodes.size} nodes · ${flowchart.edges.size} edges",
                            style = AppTypography.caption,
                            color = AppColors.textTertiary,
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                        .background(AppColors.backgroundWarning.copy(alpha = 0.4f))
                        .padding(AppSpacing.medium),
                ) {
                    Text(
                        text = "Outline view — interactive tree comes in a follow-up iteration.",
                        style = AppTypography.caption,
                        color = AppColors.textSecondary,
                    )
                }
                Text(
                    text = "Nodes",
                    style = AppTypography.sectionHeader,
                    color = AppColors.textPrimary,
                )
                renderOutline(flowchart = flowchart)
            }
        }
    }
}

@Composable
private fun renderOutline(flowchart: MockFlowchart) {
    // Group nodes by parent id; root nodes have no parent.
    val byParent = flowchart.nodes.groupBy { it.parentId }
    // Only nodes whose parentId is null become roots, so if no node has a null parent the outline
    // renders nothing. A node whose parentId matches no node id is never reached either.
    val roots = byParent[null].orEmpty()
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        for (root in roots) {
            // Roots start at depth 0, so they get no start indent.
            renderNode(node = root, depth = 0, byParent = byParent)
        }
    }
}

@Composable
private fun renderNode(
    node: MockFlowchartNode,
    depth: Int,
    byParent: Map<String?, List<MockFlowchartNode>>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = (depth * 16).dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppBadge(value = node.type.label, style = node.type.badgeStyle())
        Text(
            text = node.title,
            style = AppTypography.bodyMedium,
            color = AppColors.textPrimary,
        )
    }
    // The same grouped map built once in renderOutline serves every level. A leaf finds no entry,
    // gets an empty list and emits an empty Column.
    val children = byParent[node.id].orEmpty()
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
    ) {
        for (child in children) {
            // The children's Column sits directly after the parent's Row, so each subtree appears
            // right under its parent before the next sibling.
            renderNode(node = child, depth = depth + 1, byParent = byParent)
        }
    }
}

/**
 * The when has no else branch, so a new node type fails to compile until it gets a badge style
 * here.
 */
private fun MockFlowchartNodeType.badgeStyle(): AppBadgeStyle =
    when (this) {
        MockFlowchartNodeType.Position -> AppBadgeStyle.Info
        MockFlowchartNodeType.Technique -> AppBadgeStyle.Success
        MockFlowchartNodeType.Decision -> AppBadgeStyle.Neutral
        MockFlowchartNodeType.Outcome -> AppBadgeStyle.Error
    }
