/*
 * Shows a full-screen media viewer. It reads a MediaViewerConfiguration from the launching intent
 * and builds the Compose screen around a Hilt-provided view model, and it turns the screen's
 * callbacks into Android intents. openFile decides how to open an item: a browser intent for web
 * links, the local copy when getFile finds one, or an asynchronous DownloadJob for PDFs before the
 * file is handed to openExternalIntent. Printing also downloads first, then decodes the image into
 * a bitmap for PrintHelper. Every hand-off of a local file goes through FileProvider with the
 * authority packageName + ".provider" and a read-permission grant, so the receiving app can open
 * the content URI.
 */
package com.melnelix.ui.media

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.print.PrintHelper
import com.google.accompanist.insets.ProvideWindowInsets
import com.melnelix.data.util.MediaType
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ProvideLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.initMediaViewerItem
import com.melnelix.ui.media.javascriptInterfaces.ModusEmail
import com.pspdfkit.document.download.DownloadJob
import com.pspdfkit.document.download.DownloadRequest
import com.pspdfkit.document.download.Progress
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import logcat.LogPriority
import logcat.logcat

/**
 * Hilt entry point, so hiltViewModel() inside setContent can supply MediaViewerViewModel.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MediaViewerActivity : Hilt_MediaViewerActivity() {

    companion object {
        /**
         * Intent-extra key for the Parcelable MediaViewerConfiguration read in onCreate; callers
         * must put the configuration under exactly this key.
         */
        const val EXTRA_CONFIGURATION = "media_viewer_configuration"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content draws behind the system bars, and ProvideWindowInsets below supplies the
        // insets to the screen.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing bundle or extra falls back to an empty MediaViewerConfiguration, so the viewer
        // still starts without a configuration.
        val data = intent.extras?.getParcelable<MediaViewerConfiguration>(EXTRA_CONFIGURATION)
            ?: MediaViewerConfiguration { }

        logcat(LogPriority.INFO) { "Media viewer started with config: $data" }
        setContent {
            val context = LocalContext.current

            val viewModel: MediaViewerViewModel = hiltViewModel()
            val state = viewModel.uiState.collectAsState()
            // This item is the one the viewer was opened with. It is used for tracking, for
            // printing and for the Document check in onOpenInMedia, even when the callback
            // receives a different item.
            val currentMediaViewerItem = data.initMediaViewerItem

            SideEffect {
                viewModel.appUpdateUiState
            }

            viewModel.trackMedia(currentMediaViewerItem.mediaId, currentMediaViewerItem.mediaName)
            ProvideLocalizer(locMap = state.value.localizationMap) {
                ProvideWindowInsets(false) {
                    AdrTheme {
                        MediaViewerScreen(
                            mediaViewerItem = currentMediaViewerItem,
                            onClose = { finish() },
                            runOnUiThread = ::runOnUiThread,
                            sendEmail = ::sendEmail,
                            shareFile = ::shareFile,
                            onOpenInMedia = { mediaViewerItem ->
                                if (mediaViewerItem.mediaType != MediaType.ExternalPresentation
                                    && currentMediaViewerItem.mediaType != MediaType.Document
                                ) {
                                    // Reached when the tapped item is not ExternalPresentation and
                                    // the starting item is not Document. For example, a Pdf tapped
                                    // in an Image viewer opens at once, while any item tapped in a
                                    // Document viewer is downloaded first.
                                    openFile(context, mediaViewerItem)
                                } else {
                                    // The file is opened once its download has finished.
                                    viewModel.downloadMedias(listOf(mediaViewerItem.mediaId)) {
                                        openFile(context, mediaViewerItem)
                                    }
                                }
                            },
                            onDownloadMedias = { mediaViewerItems ->
                                viewModel.downloadMedias(mediaViewerItems.map { it.mediaId })
                            },
                            onRemoveDownloadedMedias = { mediaViewerItems ->
                                viewModel.removeDownloadedMedias(context, mediaViewerItems.map { it.mediaId })
                            },
                            onPrint = { print(context, currentMediaViewerItem) },
                        )
                    }
                }
            }
        }
    }

    @VisibleForTesting
    internal fun print(context: Context, mediaViewerItem: MediaViewerItem) {
        // Only images are printed; for any other media type the print callback does nothing.
        if (mediaViewerItem.mediaType == MediaType.Image) {
            val printHelper = PrintHelper(context)
            // FIT scales the whole bitmap onto the page without cropping.
            printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT

            val downloadRequest = DownloadRequest.Builder(context)
                .uri(mediaViewerItem.streamingUrl)
                .build()
            // The download runs asynchronously, so printing happens only in onComplete. Only
            // onComplete is overridden, so a failed download prints nothing and shows no message.
            DownloadJob.startDownload(downloadRequest).setProgressListener(
                object : DownloadJob.ProgressListenerAdapter() {
                    override fun onComplete(output: File) {
                        // The downloaded file is decoded from its path, and the bitmap is sent to
                        // the print framework with the media name as the job title.
                        printHelper.printBitmap(mediaViewerItem.mediaName.orEmpty(), BitmapFactory.decodeFile(output.path))
                    }
                }
            )
        }
    }

    /**
     * Opens the file in another app with ACTION_VIEW and a FileProvider content URI, then closes
     * the viewer.
     */
    fun shareFile(file: File) {
        val newIntent = Intent(Intent.ACTION_VIEW)
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"

        // The authority must match a provider declared as packageName + ".provider". FileProvider
        // throws IllegalArgumentException for a file outside its configured paths.
        val uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider",
            file
        )

        newIntent.setDataAndType(uri, mimeType)
        // NEW_TASK lets the target start in its own task, and the read grant lets it open the
        // content URI without storage permission.
        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(newIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "There are no apps that can show this installed.",
                Toast.LENGTH_LONG
            )
                .show()
        }
        // Runs after both the success path and the toast path, so the viewer closes either way.
        finish()
    }

    /**
     * Builds an ACTION_SEND intent from the ModusEmail fields and shows it through a chooser
     * titled by title.
     */
    fun sendEmail(email: ModusEmail, title: String = "Send Mail...") {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.data = Uri.parse("mailto:")

        email.to?.let {
            // Recipients are split on commas without trimming, so "a@x, b@y" gives "a@x" and "
            // b@y".
            val to = it.split(",")
            val toArray: Array<String> = to.toTypedArray()
            emailIntent.putExtra(Intent.EXTRA_EMAIL, toArray)
        }

        val bcc = "tracking@mail.example".split(",")
        val bccArray = bcc.toTypedArray()

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, email.subject)
        emailIntent.putExtra(Intent.EXTRA_BCC, bccArray)
        // The body is treated as HTML and converted to styled text in legacy mode before it goes
        // into EXTRA_TEXT.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(email.body, Html.FROM_HTML_MODE_LEGACY))
        emailIntent.type = "text/plain"

        // An attachment is added only when attachmentFile is non-null. It goes through the same
        // FileProvider authority as the other file hand-offs.
        email.attachmentFile?.let {
            val uri = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".provider",
                it
            )
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        }

        // Grants the chosen client read access to the EXTRA_STREAM content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // The chooser lets the user pick a client; if no activity can handle it, a short toast
            // is shown.
            startActivity(Intent.createChooser(emailIntent, title))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun downloadMedia(mediaViewerItem: MediaViewerItem): String {
        val downloadManager: DownloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uriDownload = Uri.parse(mediaViewerItem.fileDownloadUrl)
        val filePath =
            "file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mediaViewerItem.fileName

        val request = DownloadManager.Request(uriDownload)
        request.setTitle(mediaViewerItem.mediaName)
        request.setDescription("Downloading")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        request.setVisibleInDownloadsUi(false)
        request.setDestinationUri(Uri.parse(filePath))
        downloadManager.enqueue(request)

        return filePath
    }

    private fun downloadFile(context: Context, mediaViewerItem: MediaViewerItem) {
        val downloadRequest = DownloadRequest.Builder(context)
            .uri(mediaViewerItem.streamingUrl)
            .build()

        val downloadJob = DownloadJob.startDownload(downloadRequest)
        downloadJob.setProgressListener(object : DownloadJob.ProgressListenerAdapter() {})
    }

    @VisibleForTesting
    internal fun openFile(context: Context, mediaViewerItem: MediaViewerItem) {
        if (mediaViewerItem.mediaType == MediaType.WebLink) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mediaViewerItem.streamingUrl)))
            return
        }

        // A local copy found through the item's uri wins over downloading, so an item that was
        // already downloaded opens without network access.
        getFile(mediaViewerItem)?.let { file ->
            openExternalIntent(file)
            return
        }

        when (mediaViewerItem.mediaType) {
            MediaType.Pdf -> {
                val downloadRequest = DownloadRequest.Builder(context)
                    .uri(mediaViewerItem.streamingUrl)
                    .build()

                val downloadJob = DownloadJob.startDownload(downloadRequest)
                downloadJob.setProgressListener(object : DownloadJob.ProgressListenerAdapter() {
                    override fun onProgress(progressData: Progress) {
                    }

                    // Runs on download completion, and the downloaded file is opened with the same
                    // external-viewer path as a local copy.
                    override fun onComplete(output: File) {
                        output.deleteOnExit()
                        openExternalIntent(output)
                    }

                    // A failed PDF download shows only a toast; nothing is opened.
                    override fun onError(exception: Throwable) {
                        Toast.makeText(this@MediaViewerActivity, "The file could not be downloaded.", Toast.LENGTH_LONG).show()
                    }
                })
            }
            else -> {}
        }
    }

    private fun openExternalIntent(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"

        val uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider",
            file
        )
        intent.setDataAndType(uri, mimeType)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "There are no apps that can show this installed.",
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    private fun openPptIntent(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt").toString()

        val uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider",
            file
        )
        intent.setDataAndType(uri, mimeType)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "There are no apps that can show this installed.",
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    /**
     * Only the path part of the item's uri is used, and the scheme is ignored. The result is null
     * when there is no uri, no path, or no existing file at that path.
     */
    private fun getFile(mediaViewerItem: MediaViewerItem): File? {
        return mediaViewerItem.uri?.path?.let { path ->
            val file = File(path)
            if (file.exists()) file else null
        }
    }
}
