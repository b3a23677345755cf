package com.melnelix.ui.common.theme.color

import androidx.compose.ui.graphics.Color

/** The app's fixed colours; brand colours come from the account theme instead. */
object AdrPaletteTokens {
    val black = Color(0xFF000000)
    val neutral10 = Color(0xFF1A1A1A)
    val neutral25 = Color(0xFF404040)
    val accentBlue = Color(0xFF2F80ED)
    val errorRed = Color(0xFFCF6679)
}
