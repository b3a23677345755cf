package com.melnelix.ui.profile.extensions

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import com.melnelix.adr.utils.getFileFromUri
import java.io.File

/** A copy in the cache of the content behind uri; null when it can't be opened. */
fun Context.getFileFromUri(uri: Uri): File? = ContextWrapper(this).getFileFromUri(uri)
