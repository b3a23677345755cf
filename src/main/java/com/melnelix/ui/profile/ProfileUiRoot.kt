/*
 * Builds the profile area from one shared ProfileViewModel, a page navigation host and a separate
 * dialog host. Callbacks on the main screen push routes: the selection dialogs pop themselves and
 * then call onCheckForUpdates(false), and the download options dialog lives on its own backstack,
 * so it draws over whichever page is showing. The camera route owns a single-thread executor that
 * lasts only while that route is composed, and it saves to a directory chosen by
 * getOutputDirectory.
 */
package com.melnelix.ui.profile

import android.content.ContextWrapper
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.ui.common.components.contentselection.ContentSelectionDialog
import com.melnelix.ui.common.components.langaugeselection.LanguageSelectDialog
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.profile.components.CameraView
import com.melnelix.ui.profile.components.DownloadOptionsDialog
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController
import java.io.File
import java.util.concurrent.Executors

@Composable
fun ProfileUiRoot(
    onOpenNavigationDrawer: () -> Unit,
    onRequestCameraPermission: () -> Unit,
    onPickProfileImage: () -> Unit,
    modifier: Modifier = Modifier,
    onCheckForUpdates: (isOnResume: Boolean) -> Unit,
    appUpdateUiState: ModusSyncUiState,
    initialPage: Int = 0,
) {
    // Starts on Main, so this backstack is never empty at first and always has a page to show.
    val profileNavController = rememberNavController<ProfileRouting>(startDestination = ProfileRouting.Main)
    // Starts empty, so no dialog is drawn until onChooseDownloadOption pushes DownloadOptions.
    val profileDialogNavController = rememberNavController<DialogProfileRouting>(initialBackstack = emptyList())
    val context = LocalContext.current
    // Scoped to the owner with the Hilt factory, so every route and dialog below shares this one
    // ProfileViewModel instance.
    val viewModel = hiltViewModel<ProfileViewModel>()

    // SideEffect runs after every successful recomposition of ProfileUiRoot, so the download
    // option is refreshed each time, not just once.
    SideEffect {
        viewModel.updateDownloadOption(context)
    }

    // Routes system back presses to the page controller, so back pops About, Camera or a selection
    // dialog off the stack.
    NavBackHandler(profileNavController)
    NavHost(profileNavController) {
        when (it) {
            ProfileRouting.Main -> {
                // initialPage is passed through as initialTab for the main screen.
                ProfileScreen(
                    viewModel = viewModel,
                    onPickProfileImage = onPickProfileImage,
                    onOpenCamera = {
                        profileNavController.navigate(ProfileRouting.Camera)
                    },
                    onOpenNavigationDrawer = onOpenNavigationDrawer,
                    onRequestCameraPermission = onRequestCameraPermission,
                    onChooseContent = {
                        profileNavController.navigate(ProfileRouting.ContentSelection)
                    },
                    onChooseLanguage = {
                        profileNavController.navigate(ProfileRouting.LanguageSelection)
                    },
                    initialTab = initialPage,
                    appUpdateUiState = appUpdateUiState,
                    onCheckForUpdates = onCheckForUpdates,
                    onChooseDownloadOption = {
                        profileDialogNavController.navigate(DialogProfileRouting.DownloadOptions)
                    },
                    onOpenAbout = {
                        profileNavController.navigate(ProfileRouting.About)
                    },
                )
            }

            ProfileRouting.About -> {
                AboutScreen(
                    onNavigateBack = {
                        profileNavController.pop()
                    }
                )
            }

            is ProfileRouting.ContentSelection -> {
                ContentSelectionDialog(
                    onDismissRequest = {
                        profileNavController.pop()
                    },
                    onSettingsChanged = {
                        // Check for updates once the dialog has left the backstack
                        profileNavController.pop()
                        onCheckForUpdates(false)
                    },
                    modifier = modifier
                )
            }

            is ProfileRouting.LanguageSelection -> {
                // Follows the same pattern as content selection: it pops first and then asks for
                // an update check that is not tied to a resume.
                LanguageSelectDialog(
                    onDismissRequest = {
                        profileNavController.pop()
                    },
                    onSettingsChanged = {
                        profileNavController.pop()
                        onCheckForUpdates(false)
                    }
                )
            }

            ProfileRouting.Camera -> {
                // Relies on the composition context being a ContextWrapper, which an Activity is;
                // any other Context type would throw here.
                val appContext = context as ContextWrapper
                val outputDirectory = appContext.getOutputDirectory()

                // remember keeps one executor for as long as the Camera route stays in
                // composition, rather than a new thread pool on each recomposition.
                val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
                // Shuts the executor down when the route leaves composition; shutdown lets queued
                // tasks finish but accepts no new ones.
                DisposableEffect(cameraExecutor) { onDispose { cameraExecutor.shutdown() } }

                // Captured images are only logged through handleImageCapture, and camera errors
                // are logged with the tag "modus".
                CameraView(
                    outputDirectory = outputDirectory,
                    executor = cameraExecutor,
                    onImageCapture = ::handleImageCapture,
                    onError = {
                        Log.e("modus", "View error:", it)
                    }
                )
            }
        }
    }


    DialogNavHost(profileDialogNavController) {
        when (it) {
            DialogProfileRouting.DownloadOptions -> {
                // Choosing a download mode does not pop the dialog here; it only passes the
                // context and the update callback to the ViewModel, and only onDismissRequest
                // removes the dialog.
                DownloadOptionsDialog(
                    onDismissRequest = {
                        profileDialogNavController.pop()
                    },
                    onDownloadAllContent = {
                        viewModel.onDownloadAllContent(context, onCheckForUpdates)
                    },
                    onDownloadAsIGo = {
                        viewModel.onDownloadAsIGo(context, onCheckForUpdates)
                    },
                )
            }
        }
    }
}

/**
 * Only logs the captured URI; nothing else is done with the image.
 */
private fun handleImageCapture(uri: Uri) {
    Log.i("modus", "Image captured: $uri")
}

// Prefers a "modus" folder in the first external media dir, falling back to internal storage
private fun ContextWrapper.getOutputDirectory(): File {
    // The result of mkdirs is ignored, because the exists() check below covers a failed creation.
    val mediaDir = externalMediaDirs.firstOrNull()?.let {
        File(it, "modus").apply { mkdirs() }
    }
    // For example, if there is no external media dir, firstOrNull gives null, mediaDir is null,
    // and filesDir is returned.
    return if (mediaDir != null && mediaDir.exists()) {
        mediaDir
    } else {
        filesDir
    }
}
