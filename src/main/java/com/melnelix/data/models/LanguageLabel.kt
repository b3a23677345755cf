package com.melnelix.data.models

/**
 * One UI text of a language: key names the text, value is the text.
 */
interface LanguageLabel {
    val key: String
    val value: String
}

fun Iterable<LanguageLabel>.toLocalizationMap(): Map<String, String> = associate { it.key to it.value }
