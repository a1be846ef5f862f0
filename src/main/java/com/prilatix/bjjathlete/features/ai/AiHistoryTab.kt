/*
 * Lists the two AI history tabs, each carrying its display label.
 */
package com.prilatix.bjjathlete.features.ai

enum class AiHistoryTab(val label: String) {
    Chats("Chats"),
    Actions("Actions")
}
