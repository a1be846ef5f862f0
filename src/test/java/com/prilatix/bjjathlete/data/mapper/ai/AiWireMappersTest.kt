/*
 * Decodes AI-service JSON with moduleJson and maps it to domain models. The tests pin the
 * snake_case field names and show that unreadable or missing values come out as null or defaults
 * rather than failing.
 */
package com.prilatix.bjjathlete.data.mapper.ai

import com.prilatix.bjjathlete.data.dto.ai.AiActionListResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiConversationFullListResponseDto
import com.prilatix.bjjathlete.data.dto.moduleJson
import com.prilatix.bjjathlete.data.model.ai.AiTableColumnFormat
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AiWireMappersTest {
    @Test
    fun `full conversation list decodes snake_case keys with inline messages`() {
        // updated_at "bad" and m2's missing timestamp both come out null, and the rest of the
        // conversation still decodes.
        val list = moduleJson.decodeFromString<AiConversationFullListResponseDto>(
            """{"conversations":[{"id":"c1","title":"Diet","last_message":"ok","message_count":2,
              "created_at":"2026-04-01T09:00:00Z","updated_at":"bad",
              "messages":[{"id":"m1","content":"hi","is_from_user":true,"timestamp":"2026-04-01T09:00:00Z"},
                          {"id":"m2","content":"ok","has_tool_calls":true,
                           "attachments":[{"title":"T","columns":[{"key":"k","label":"K","format":" Currency "}]}]}]}]}""",
        ).conversations.map { it.toDomain() }
        val c = list.single()
        assertEquals("ok", c.lastMessage)
        assertEquals(2, c.messageCount)
        assertEquals(Instant.parse("2026-04-01T09:00:00Z"), c.createdAt)
        assertNull(c.updatedAt)
        assertTrue(c.messages[0].isFromUser)
        assertTrue(c.messages[1].hasToolCalls)
        assertNull(c.messages[1].timestamp)
        // The format string is trimmed before matching, so " Currency " gives Currency.
        assertEquals(AiTableColumnFormat.Currency, c.messages[1].attachments[0].columns[0].format)
    }

    @Test
    fun `action pages keep has_more from the wire and undo depends on tools and undone_at`() {
        // a has tools and no undone_at, b has tools but was undone, and c has no tool_count. Only
        // a can be undone.
        val page = moduleJson.decodeFromString<AiActionListResponseDto>(
            """{"data":[{"id":"a","tool_count":2},{"id":"b","tool_count":1,"undone_at":"2026-04-01T09:00:00Z"},
              {"id":"c"}],"page":1,"limit":3,"total":3,"has_more":true}""",
        ).toDomain()
        // hasMore is taken from has_more as sent, even though page 1 with limit 3 and total 3
        // already holds every item.
        assertTrue(page.hasMore)
        assertEquals(listOf(true, false, false), page.items.map { it.canUndo })
    }
}
