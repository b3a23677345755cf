package com.melnelix.adr

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.melnelix.adr.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command (see README): launches MainActivity under Robolectric, with the backend
 * stand-in started from the sample data, and prints what the screen shows, then the same after
 * signing in as a sample user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    init { AppDriver.startBackend() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val app = AppDriver(rule)
        app.waitFor("Sign in")
        println("== Start screen\n" + app.screen().joinToString("\n"))
        app.signIn()
        app.waitFor("Library")
        println("== After signing in as anna\n" + app.screen().joinToString("\n"))
    }
}
