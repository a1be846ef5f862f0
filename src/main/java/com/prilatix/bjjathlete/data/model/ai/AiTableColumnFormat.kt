/*
 * Enumerates column formats, with Text used as AiTableColumn's default.
 */
package com.prilatix.bjjathlete.data.model.ai

enum class AiTableColumnFormat {
    Text, Currency, Date, DateTime, Int, Unknown;

}
