package com.melnelix.adr.utils

import android.content.ContentResolver
import android.content.ContextWrapper
import android.net.Uri
import android.provider.OpenableColumns
import com.google.android.gms.common.util.IOUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Copies the content behind uri into cacheDir under its display name, replacing any file with the
 * same name, and closes the descriptor and both streams. Returns null when no descriptor opens.
 */
fun ContextWrapper.getFileFromUri(uri: Uri): File? {
    contentResolver.openFileDescriptor(uri, "r", null)?.use { parcelFileDescriptor ->
        val file = File(cacheDir, File(contentResolver.getFileName(uri)).name)
        val fileDescriptor = parcelFileDescriptor.fileDescriptor
        val inputStream = FileInputStream(fileDescriptor)
        val outputStream = FileOutputStream(file)
        IOUtils.copyStream(inputStream, outputStream, true, 1024)
        return file
    }
    return null
}

fun ContentResolver.getFileName(uri: Uri): String {
    var name = ""
    val returnCursor = this.query(uri, null, null, null, null)
    returnCursor?.let {
        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        it.moveToFirst()
        name = it.getString(nameIndex)
        it.close()
    }
    return name
}
