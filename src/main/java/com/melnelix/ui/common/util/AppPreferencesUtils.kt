/*
 * Reads and writes app settings kept in two private SharedPreferences files. "DOWNLOAD_PREFS"
 * holds download choices, and "API_PREF" holds API-related values: the stage flag, the last sync
 * time, URLs, ids, the current user as a JSON string and an access token. Each call opens the
 * named file from the given Context, so there is no setup step and no required call order. Getters
 * return a fixed default when a key is absent.
 */
package com.melnelix.ui.common.util

import android.content.Context
import androidx.core.content.edit
import java.sql.Timestamp

object AppPreferencesUtils {
    /**
     * A missing key reads as true, so until something stores false this reports the option as
     * enabled; the two checks below behave the same way.
     */
    fun isDownloadAll(context: Context): Boolean {
        return context.getSharedPreferences("DOWNLOAD_PREFS", Context.MODE_PRIVATE)
            .getBoolean("downloadAll", true)
    }

    fun isDownloadAsIgo(context: Context): Boolean {
        return context.getSharedPreferences("DOWNLOAD_PREFS", Context.MODE_PRIVATE)
            .getBoolean("downloadAsIgo", true)
    }

    fun isDownloadAllContent(context: Context): Boolean {
        return context.getSharedPreferences("DOWNLOAD_PREFS", Context.MODE_PRIVATE)
            .getBoolean("pickedDownloadAllContent", true)
    }

    /**
     * Writes the key that isDownloadAllContent reads. The core-ktx edit block applies
     * asynchronously, so readers in this process see the new value at once while the write to disk
     * happens later.
     */
    fun updateDownloadOption(context: Context, pickedDownloadAllContent: Boolean) {
        context.getSharedPreferences("DOWNLOAD_PREFS", Context.MODE_PRIVATE).edit {
            putBoolean("pickedDownloadAllContent", pickedDownloadAllContent)
        }
    }


    /**
     * Defaults to false when the key was never stored.
     */
    fun isStageApi(context: Context):Boolean{
        return context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).getBoolean("isStageApi", false)
    }
    fun updateSyncDate(context: Context){
        // Wall-clock milliseconds since the epoch at the moment of the call, read back by
        // getSyncDate.
        val currentTimeStamp = System.currentTimeMillis()
        context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).edit{
            putLong("syncDate",currentTimeStamp)
        }
    }

    fun getSyncDate(context: Context): Timestamp? {
        val rawValue = context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE)
            .getLong("syncDate", -1L)
        // -1 marks "never synced", so a missing key yields null instead of Timestamp(-1), which
        // would be one millisecond before the epoch.
        if (rawValue == -1L) return null
        return Timestamp(rawValue)
    }

    /**
     * The string getters here return null when the key is absent rather than an empty string.
     */
    fun getMicrolearningUrl(context: Context):String?{
        return context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).getString("microlearningUrl",null)
    }

    fun getCoachingUrl(context: Context):String?{
        return context.getSharedPreferences("API_PREF",Context.MODE_PRIVATE).getString("coachingLaunchUrl",null)
    }

    fun getSuccessMethodId(context: Context):String?{
        return context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).getString("successMethodId",null)
    }

    fun setSuccessMethodId(context: Context, value: String){
        context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).edit{
            putString("successMethodId",value)
        }
    }

    fun getGuid(context: Context):String?{
        return context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).getString("guid",null)
    }

    fun setGuid(context: Context, value:String){
        context.getSharedPreferences("API_PREF",Context.MODE_PRIVATE).edit{
            putString("guid",value)
        }
    }

    fun setCurrentUser(context: Context, value:String){
        context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).edit{
            putString("userJson",value)
        }
    }

    fun getCurrentUser(context: Context):String?{
        return context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE).getString("userJson",null)
    }

    fun setAccessToken(context: Context, value:String){
        context.getSharedPreferences("API_PREF",Context.MODE_PRIVATE).edit { putString("accessToken",value) }
    }

    fun getAccessToken(context: Context):String?{
        return context.getSharedPreferences("API_PREF",Context.MODE_PRIVATE).getString("accessToken",null)
    }

}
