package com.melnelix.ui.common.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Labels of the selected language from the backend (label name to text), with the app's own
 * resources (name to resource id) behind them.
 */
class Localizer(
    private val localizationMap: Map<String, String> = emptyMap(),
    val labelResIds: Map<String, Int> = emptyMap()
) {
    /** The backend label named like the string resource, else the resource's own text. */
    fun localizedStringResource(context: Context, @StringRes resId: Int): String =
        localizationMap[context.resources.getResourceEntryName(resId)] ?: context.getString(resId)

    /** The backend label for this text, else the text itself. */
    fun localize(label: String): String = localizationMap[label] ?: label
}

val LocalLocalizer = staticCompositionLocalOf { Localizer() }

@Composable
fun ProvideLocalizer(
    locMap: Map<String, String>,
    labelResIds: Map<String, Int> = emptyMap(),
    content: @Composable () -> Unit
) {
    val localizer = remember(locMap, labelResIds) { Localizer(locMap, labelResIds) }
    CompositionLocalProvider(LocalLocalizer provides localizer, content = content)
}

/** The app's resource id given for this label name (e.g. "theme_secondary"). */
@Composable
fun localizeResource(name: String): Int = LocalLocalizer.current.labelResIds.getValue(name)
