package com.melnelix.adr.ui.app

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Keeps the first-run flag: true until the intro has been gone through once. */
@HiltViewModel
class AdrAppNavHostViewModel @Inject constructor() : ViewModel() {
    fun isFirstRun(context: Context): Boolean = prefs(context).getBoolean("firstRun", true)

    fun setIsFirstRun(context: Context, isFirstRun: Boolean) {
        prefs(context).edit().putBoolean("firstRun", isFirstRun).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
}
