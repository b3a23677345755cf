/*
 * Builds the app's dark Material theme. primary, secondary and secondaryVariant each come from
 * themeColor, which tries the content group's theme, then the account's, then a colour resource
 * the localizer maps by name, then a palette default. background, surface and error are fixed
 * palette colours. Typography uses one font family for all text, with set sizes for h1 to h6. The
 * AdrTheme object reads back the colours in effect.
 */
package com.melnelix.ui.common.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melnelix.data.models.ModusTheme
import com.melnelix.ui.common.R
import com.melnelix.ui.common.theme.color.AdrPaletteTokens
import com.melnelix.ui.common.util.LocalLocalizer

/**
 * Each Font pairs a file with a weight and style, and Compose picks the closest pair for a
 * requested weight and style.
 */
private val HelveticaNowDisplay = FontFamily(
    Font(R.font.helvetica_now_display_regular),
    Font(R.font.helvetica_now_display_italic, style = FontStyle.Italic),
    Font(R.font.helvetica_now_display_medium, FontWeight.Medium),
    Font(R.font.helvetica_now_display_medium_italic, FontWeight.Medium, FontStyle.Italic),
    Font(R.font.helvetica_now_display_bold, FontWeight.Bold),
    Font(R.font.helvetica_now_display_bold_italic, FontWeight.Bold, FontStyle.Italic)
)

/**
 * Sizes are in sp, so every heading scales with the system font size setting.
 */
private fun style(size: Int, weight: FontWeight) = TextStyle(fontWeight = weight, fontSize = size.sp)

/**
 * Styles not listed keep Material's defaults but take defaultFontFamily.
 */
private val AdrTypography = Typography(
    defaultFontFamily = HelveticaNowDisplay,
    h1 = style(32, FontWeight.Bold),
    h2 = style(24, FontWeight.Bold),
    h3 = style(20, FontWeight.Bold),
    h4 = style(16, FontWeight.Medium),
    h5 = style(20, FontWeight.Medium),
    h6 = style(18, FontWeight.Medium)
)

/** "#RRGGBB" (or without "#") to a colour; the empty string of a missing colour gives null. */
private fun String?.toColorOrNull(): Color? =
    this?.takeIf { it.isNotBlank() }?.let { Color(android.graphics.Color.parseColor(if (it.startsWith("#")) it else "#$it")) }

/**
 * A colour of the group theme, else of the account theme, else the app's colour resource given
 * to the localizer under [resName], else [default].
 */
@Composable
private fun themeColor(
    subdomainTheme: ModusTheme?,
    groupTheme: ModusTheme?,
    resName: String,
    default: Color,
    pick: (ModusTheme) -> String?
): Color = groupTheme?.let(pick).toColorOrNull()
    ?: subdomainTheme?.let(pick).toColorOrNull()
    ?: LocalLocalizer.current.labelResIds[resName]?.let { colorResource(it) }
    ?: default

/** The app's dark Material theme in the colours of the account (subdomain) and content group. */
@Composable
fun AdrTheme(
    subdomainTheme: ModusTheme? = null,
    groupTheme: ModusTheme? = null,
    content: @Composable () -> Unit
) {
    // A blank value from the group theme falls through to the account theme. For example, group
    // textColor "" and account textColor "1A2B3C" give the colour of "#1A2B3C". A non-blank string
    // that android.graphics.Color.parseColor rejects throws instead of falling through.
    // primaryVariant reuses the same colour.
    val primary = themeColor(subdomainTheme, groupTheme, "theme_primary", AdrPaletteTokens.neutral10) { it.textColor }
    val colors = darkColors(
        primary = primary,
        primaryVariant = primary,
        secondary = themeColor(subdomainTheme, groupTheme, "theme_secondary", AdrPaletteTokens.accentBlue) { it.textSecondaryColor },
        secondaryVariant = themeColor(subdomainTheme, groupTheme, "intro_button_background", AdrPaletteTokens.accentBlue) { it.textTertiaryColor },
        background = AdrPaletteTokens.black,
        surface = AdrPaletteTokens.neutral10,
        error = AdrPaletteTokens.errorRed
    )
    // MaterialTheme hands these colours and the typography to everything in content.
    MaterialTheme(colors = colors, typography = AdrTypography, content = content)
}

/**
 * Shares the composable's name so callers can read AdrTheme.colorScheme. The getter is read-only
 * composable and returns whatever MaterialTheme.colors is in effect at the call site.
 */
object AdrTheme {
    val colorScheme: Colors
        @Composable @ReadOnlyComposable get() = MaterialTheme.colors
}
