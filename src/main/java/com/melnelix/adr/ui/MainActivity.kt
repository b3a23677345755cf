/*
 * Holds the splash screen and the first frame until the view model's activityState reports ready,
 * then builds a Compose tree whose root receives activity-level callbacks. Those callbacks carry
 * UI actions out to platform work: permission requests, push-token registration, opening URLs,
 * showing media in a viewer activity, handing files to other apps through FileProvider, printing
 * downloaded images, and uploading picked files. activityState is the shared state behind
 * readiness, localization, theming and sign-in. The WebView field is created during composition
 * and read later by the file-pick result callback, so uploaded URLs reach JavaScript only after
 * setContent has run.
 */
package com.melnelix.adr.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.print.PrintHelper
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.melnelix.adr.R
import com.melnelix.adr.ui.app.AdrApp
import com.melnelix.adr.utils.getFileFromUri
import com.melnelix.data.util.MediaType
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.LocalWindowSize
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ProvideLocalizer
import com.melnelix.ui.common.util.rememberWindowSizeClass
import com.melnelix.ui.media.MediaViewerActivity
import com.pspdfkit.document.download.DownloadJob
import com.pspdfkit.document.download.DownloadRequest
import com.pspdfkit.document.download.Progress
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import logcat.logcat
import org.json.JSONObject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Scoped to this activity by the viewModels delegate, so the same instance and its
     * activityState survive configuration changes.
     */
    private val viewModel by viewModels<MainActivityViewModel>()

    /**
     * Null until composition runs, then holds the single remembered instance; the file-pick result
     * callback reads it to call back into page JavaScript.
     */
    var webView: WebView? = null
    /**
     * Lookup keys paired with resource ids and handed to ProvideLocalizer together with the server
     * localization map; the values mix string, drawable and color ids, so a consumer must know
     * each key's resource type.
     */
    protected val labelResIds = mapOf(
        "app_name" to R.string.app_name,
        "welcome_img" to R.drawable.welcome_img,
        "modus_icon" to R.drawable.modus_icon,
        "content_img" to R.drawable.content_img,
        "experience_img" to R.drawable.experience_img,
        "insights_img" to R.drawable.insights_img,
        "contents_img" to R.drawable.contents_img,
        "all_set_img" to R.drawable.all_set_img,
        "story_main_container" to R.drawable.story_main_container,
        "auth_background_img" to R.drawable.auth_background_img,
        "intro_button_background" to R.color.intro_button_background,
        "theme_primary" to R.color.theme_primary,
        "theme_secondary" to R.color.theme_secondary,
        "modus_logo" to R.drawable.modus_logo,
        "step_four_tutorial_description" to R.string.step_four_tutorial_description,
        "sync_screen_download_description" to R.string.sync_screen_download_description,
        "step_three_tutorial_description" to R.string.step_three_tutorial_description,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate so it can take over the
        // starting window.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Starts analytics and crash reporting with a key read from string resources, before any
        // UI exists, so crashes during setup can be reported.
        AppCenter.start(
            application,
            getString(R.string.APPCENTER_SECRET),
            Analytics::class.java,
            Crashes::class.java
        )

        // Lets content draw behind the system bars; the insets are then supplied to Compose by
        // ProvideWindowInsets below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // first suspends until a state with isReady true arrives, so content is set exactly once,
        // after readiness.
        lifecycleScope.launch {
            viewModel.activityState.first { it.isReady }
            updateOnLaunchIfNecessary()
            setContent()
        }
        val content: View = findViewById<View>(android.R.id.content)!!
        // Hold the first frame until the activity state is ready
        content.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                // Returning false cancels this frame, which keeps the splash visible; once ready,
                // the listener removes itself so later frames are not checked.
                override fun onPreDraw(): Boolean {
                    return if (viewModel.activityState.value.isReady) {
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                        true
                    } else {
                        false
                    }
                }
            }
        )
    }

    private fun updateOnLaunchIfNecessary() {
    }

    /**
     * The token arrives asynchronously; a failed task is ignored, and a successful one is sent
     * together with whether notifications are currently enabled.
     */
    fun updateFirebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val firebaseToken = task.result
                    val noficationPermited = NotificationManagerCompat.from(this).areNotificationsEnabled()

                    lifecycleScope.launch {
                        viewModel.updateFirebaseToken(firebaseToken, noficationPermited)
                    }
                }
            }
    }

    fun launchUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(if (url.contains("http:")) url.replaceFirst("http:", "https:") else url)
        startActivity(intent)
    }

    /**
     * Private no-argument overload; the inner call takes a composable lambda, so it resolves to
     * the Compose setContent extension and not back to this method.
     */
    private fun setContent() {
        setContent {
            val activityState by viewModel.activityState.collectAsState()
            val windowSize = rememberWindowSizeClass()

            val appUpdateUiState by viewModel.appUpdateUiState.collectAsState()
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()

            // Stays null below API 33, where no runtime permission is needed, so the
            // push-permission callback does nothing there.
            var notificationPermission: String? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationPermission = Manifest.permission.POST_NOTIFICATIONS
            }

            // One launcher serves both notification and camera requests; any grant refreshes the
            // push token, whichever permission was asked for.
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    updateFirebaseToken()
                }
            }

            // remember keeps a single WebView across recompositions, so reassigning the field each
            // time stores the same instance.
            webView = remember { WebView(this) }

            CompositionLocalProvider(LocalWindowSize provides windowSize) {
                ProvideLocalizer(activityState.localizationMap, labelResIds) {
                    ProvideWindowInsets(consumeWindowInsets = false) {
                        AdrTheme(
                            subdomainTheme = activityState.accountTheme,
                            groupTheme = activityState.groupTheme,
                        ) {
                            AdrApp(
                                launcherPickFileForResult,
                                viewModel.isFirstRun(context),
                                activityState.isSignedIn,
                                resources.getBoolean(R.bool.isUsingSSO),
                                resources.getString(R.string.subdomain),
                                webView,

                                {},
                                viewModel::signOut,
                                onUpdatePushPreferences = { updateFirebaseToken() },
                                onOpenMedia = { it ->
                                    viewModel.markMediaSeen(it.mediaViewerItems.map { it.mediaId })
                                    openMedia(it)
                                },
                                onOpenInMedia = { openFile(context, it) },
                                onPrint = { print(context, it) },
                                onDownloadMedias = { viewModel.downloadMedias(mediaIds = it.map { it.mediaId }) },
                                onRemoveDownloadedMedias = { viewModel.removeDownloadedMedias(context, mediaIds = it.map { it.mediaId }) },
                                onCheckForUpdates = {
                                    coroutineScope.launch {
                                        // With a valid token, true means a resume-style update and
                                        // false a full update, which passes the inverse of the
                                        // download-all preference; with an expired token the user
                                        // is told and signed out.
                                        if (viewModel.isValidSessionToken()) {
                                            if (it) {
                                                viewModel.updateOnResume(context)
                                            } else {
                                                viewModel.update(
                                                    !AppPreferencesUtils.isDownloadAllContent(context)
                                                )
                                            }
                                        } else {
                                            Toast.makeText(context, "Your token has expired.", Toast.LENGTH_LONG).show()
                                            viewModel.signOut()
                                        }
                                    }
                                },
                                onDownloadFiles = {
                                    AppPreferencesUtils.updateSyncDate(context)
                                    viewModel.update(it)
                                },
                                onOpenUrl = { launchUrl(it) },
                                runOnUiThread = { it ->
                                    runOnUiThread(it)
                                },
                                onRequestPushNotificationPermission = {
                                    notificationPermission?.let {
                                        // Reached only on API 33+, since notificationPermission is
                                        // null otherwise.
                                        checkAndRequestNotificationPermission(context, it, launcher)
                                    }
                                },
                                onRequestCameraPermission = { checkAndRequestCameraPermission(launcher) },
                                appUpdateUiState = appUpdateUiState,
                                urlStartsWith = resources.getString(R.string.urlStartsWith)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * If notifications are already allowed the token is refreshed at once; otherwise the system
     * prompt is shown and the launcher's callback refreshes it on grant.
     */
    fun checkAndRequestNotificationPermission(context: Context, notificationPermission: String, launcher: ManagedActivityResultLauncher<String, Boolean>) {
        val hasNotificationPermission = ContextCompat.checkSelfPermission(
            context,
            notificationPermission
        ) == PackageManager.PERMISSION_GRANTED
        if (hasNotificationPermission) {
            updateFirebaseToken()
        } else {
            launcher.launch(notificationPermission)
        }
    }

    /**
     * Already granted only logs; both the rationale case and the first-time case launch the same
     * permission request.
     */
    fun checkAndRequestCameraPermission(launcher: ManagedActivityResultLauncher<String, Boolean>) {
        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                Log.i("MainActivity", "Permission previously granted")
            }

            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.CAMERA
            ) -> {
                launcher.launch(Manifest.permission.CAMERA)
            }

            else -> {
                launcher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    /**
     * Only images are printed; other media types return without doing anything.
     */
    fun print(context: Context, mediaViewerItem: MediaViewerItem) {
        if (mediaViewerItem.mediaType == MediaType.Image) {
            val printHelper = PrintHelper(context)
            printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT
            // The image is fetched from its streaming URL into a file, because PrintHelper needs a
            // decoded Bitmap and not a URL.
            val request = DownloadRequest.Builder(context).uri(mediaViewerItem.streamingUrl).build()
            val downloadJob = DownloadJob.startDownload(request)
            downloadJob.setProgressListener(
                object : DownloadJob.ProgressListenerAdapter() {
                    override fun onComplete(output: File) {
                        // decodeFile returns null for data it cannot decode, in which case nothing
                        // is printed; the file name becomes the print job name.
                        BitmapFactory.decodeFile(output.path)?.let {
                            printHelper.printBitmap(output.name, it)
                        }
                    }

                    override fun onError(exception: Throwable) {
                        Toast.makeText(this@MainActivity, "The image could not be downloaded.", Toast.LENGTH_LONG).show()
                    }
                }
            )
        }
    }

    /**
     * The whole configuration travels as an intent extra under this key, so MediaViewerActivity
     * must read it with the same key.
     */
    fun openMedia(configuration: MediaViewerConfiguration) {
        val intent = Intent(this, MediaViewerActivity::class.java)
        intent.putExtra("media_viewer_configuration", configuration)
        startActivity(intent)
    }

    /**
     * A file already on disk is opened directly; without one, only PDFs are downloaded first, and
     * any other type without a local copy is left unopened.
     */
    fun openFile(context: Context, mediaViewerItem: MediaViewerItem) {
        getFile(mediaViewerItem)?.let {
            openExternalIntent(it)
        } ?: run {
            if (mediaViewerItem.mediaType == MediaType.Pdf) {
                // The streaming URL gets the same first-"http:"-to-"https:" rewrite that launchUrl
                // applies.
                val request = DownloadRequest.Builder(context).uri(mediaViewerItem.streamingUrl.replaceFirst("http:", "https:")).build()
                val downloadJob = DownloadJob.startDownload(request)

                downloadJob.setProgressListener(
                    object : DownloadJob.ProgressListenerAdapter() {
                        override fun onProgress(progress: Progress) {
                            logcat { "onProgress $progress" }
                        }

                        override fun onComplete(output: File) {
                            // The downloaded copy is marked for deletion when the process exits.
                            output.deleteOnExit()
                            openExternalIntent(output)
                        }

                        override fun onError(exception: Throwable) {
                            logcat { "onError ${exception.message}" }
                            Toast.makeText(this@MainActivity, "The file could not be downloaded.", Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Returns null when the item has no uri, the uri has no path, or nothing exists at that path.
     */
    private fun getFile(mediaViewerItem: MediaViewerItem): File? {
        return mediaViewerItem.uri?.path?.let {
            val file = File(it)
            if (file.exists()) {
                file
            } else {
                null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it is started, as the result API requires.
     */
    protected val launcherPickFileForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Missing preferences fall back to empty strings, so the upload and the JavaScript call
        // still run.
        val guid = AppPreferencesUtils.getGuid(this) ?: ""
        val methodId = AppPreferencesUtils.getSuccessMethodId(this) ?: ""

        // The picked content uri is copied to a file and uploaded; the returned URL is passed to
        // the page function named by methodId, e.g. methodId "done" and url "u" give
        // window["done"](['u']);.
        it.data?.data?.let { uri ->
            getFileFromUri(uri)?.let { file ->
                viewModel.uploadFile(guid, file, contentResolver.getType(uri) ?: "") { url ->
                    webView?.evaluateJavascript("window[" + JSONObject.quote(methodId) + "](['" + url + "']);") {}
                }
            }
        }
    }

    /**
     * The authority is the package name plus ".provider", which has to match the FileProvider
     * declared for the app, or getUriForFile throws.
     */
    private fun openExternalIntent(file: File) {
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(
            FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".provider",
                file
            ),
            mimeTypeMap.getMimeTypeFromExtension(file.extension) ?: "*/*"
        )
        // The read grant lets the receiving app open the content uri, which it could not otherwise
        // access.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "There are no apps that can show this installed.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Shown while openDialog is true; both buttons close it, and Settings opens this app's details
     * page, where the user can change its permissions.
     */
    @Composable
    fun ShowSettingDialog(openDialog: MutableState<Boolean>) {
        if (openDialog.value) {
            AlertDialog(
                onDismissRequest = { openDialog.value = false },
                buttons = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TextButton(
                            onClick = { openDialog.value = false },
                            content = { Text(text = "Cancel") }
                        )
                        Spacer(modifier = Modifier.width(20.dp))
                        TextButton(
                            onClick = {
                                openDialog.value = false
                                startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:$packageName")
                                    )
                                )
                            },
                            content = { Text(text = "Settings") }
                        )
                    }
                },
                title = { Text(text = "Permission required") },
                text = { Text(text = "Please allow the permission in the app settings.") }
            )
        }
    }

    /**
     * Cancel closes the dialog, but OK only runs onclick, so the caller must clear openDialog
     * itself if the dialog should close.
     */
    @Composable
    fun ShowRationalPermissionDialog(openDialog: MutableState<Boolean>, onclick: () -> Unit) {
        if (openDialog.value) {
            AlertDialog(
                onDismissRequest = { openDialog.value = false },
                buttons = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TextButton(
                            onClick = { openDialog.value = false },
                            content = { Text(text = "Cancel") }
                        )
                        Spacer(modifier = Modifier.width(20.dp))
                        TextButton(
                            onClick = onclick,
                            content = { Text(text = "OK") }
                        )
                    }
                },
                title = { Text(text = "Permission required") },
                text = { Text(text = "This permission is needed for the app to work properly.") }
            )
        }
    }
}
