package com.melnelix.data.models

import android.content.Context
import java.io.File

/**
 * The text after the name's last dot, or "" when it has none.
 */
val FileRecord.ext: String get() = name.substringAfterLast('.', "")

/**
 * Path relative to the app's files directory, e.g. "media/abc.pdf".
 */
fun FileRecord.getPath(): String = "$category/$name"

fun FileRecord.getFile(context: Context): File = File(context.filesDir, getPath())
