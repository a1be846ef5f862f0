package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.data.model.ai.AiConversation

/** Resolves which conversation is "active": the selected one, else the first
 *  conversation in the list. */
internal fun selectActiveConversation(
    conversations: List<AiConversation>,
    selectedId: String?,
): AiConversation? =
    conversations.firstOrNull { it.id == selectedId } ?: conversations.firstOrNull()
