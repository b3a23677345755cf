/*
 * Opens the camera app once on entry, and again whenever the button is tapped. The photo is
 * written to a cache file through a content uri, then copied into outputDirectory, and the file
 * uri of the copy is reported.
 */
package com.melnelix.ui.profile.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.melnelix.ui.common.util.LocalLocalizer
import java.io.File
import java.util.concurrent.Executor

/**
 * Takes a photo with the device's camera app (into the cache, which the file provider shares) and
 * moves it into outputDirectory; its uri goes to onImageCapture (on executor), a failure or cancel
 * to onError.
 */
@Composable
fun CameraView(
    outputDirectory: File,
    executor: Executor,
    onImageCapture: (Uri) -> Unit,
    onError: (Exception) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Remembered so that the launch and the result use the same cache path; a retry overwrites the
    // same file.
    val photoFile = remember { File(context.cacheDir, "photo-${System.currentTimeMillis()}.jpg") }
    // On success, the copy replaces any file of the same name in outputDirectory and runs on
    // executor together with onImageCapture. A cancelled or failed capture calls onError directly,
    // not on executor.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) executor.execute { onImageCapture(Uri.fromFile(photoFile.copyTo(File(outputDirectory, photoFile.name), true))) }
        else onError(IllegalStateException("No photo taken"))
    }
    val takePhoto = {
        try {
            // The authority must match a provider declared as packageName plus .provider;
            // otherwise getUriForFile throws and onError receives the exception.
            launcher.launch(FileProvider.getUriForFile(context, context.packageName + ".provider", photoFile))
        } catch (e: Exception) {
            onError(e)
        }
    }
    // The Unit key opens the camera once, when this first composes, and not on recomposition.
    LaunchedEffect(Unit) { takePhoto() }
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Button(onClick = takePhoto) { Text(LocalLocalizer.current.localize("Take photo")) }
    }
}
