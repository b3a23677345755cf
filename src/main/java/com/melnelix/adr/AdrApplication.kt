package com.melnelix.adr

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * The application: the root of the Hilt graph that the activities and view models are injected
 * from.
 */
@HiltAndroidApp(Application::class)
class AdrApplication : Hilt_AdrApplication()
