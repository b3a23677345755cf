/*
 * Connects JavaScript running in a WebView to native Android actions. Pages call callFromJS or
 * postMessage with a JSON string, which is decoded into a bridge call or message model and
 * dispatched by method name. The handlers cover key-value storage, user data, emails with PDF
 * attachments, HTTP request hand-off and file picking. Replies are JavaScript that calls the
 * success or error function named in the message, run through the injected evaluateJavascript
 * lambda on the current webView; while webView is null, replies are dropped. Storage, email and
 * HTTP work is delegated to the constructor lambdas.
 */
package com.melnelix.ui.media.javascriptInterfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.melnelix.data.impl.local.db.entities.update.CreateWebBundleLocalItem
import com.melnelix.data.models.Collection
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.media.viewers.UploadParamsModel
import com.melnelix.ui.media.viewers.WebBundleBridgeCall
import com.melnelix.ui.media.viewers.WebBundleState
import com.melnelix.ui.media.viewers.WebMessageModel
import com.pspdfkit.document.html.HtmlToPdfConverter
import io.reactivex.Completable
import java.io.File
import java.io.FileOutputStream
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject

/**
 * mediaId scopes stored items that are not global. When launcherPickFileForResult is null, a
 * picker request does nothing.
 */
class ModusWebBundleBridgeInterface(
    private val ctx: Context,
    private val evaluateJavascript:(WebView,String) -> Unit,
    private val createLocalItem: (CreateWebBundleLocalItem) -> Unit,
    private val getLocalItemValueFor: (String, Int?) -> String?,
    private val insertGenericHttpRequest: (String, String, String) -> Unit,
    private val sendEmail: (ModusEmail) -> Unit,
    var state: WebBundleState,
    var webView: WebView? = null,
    private val mediaId: Int,
    val launcherPickFileForResult: ActivityResultLauncher<Intent>? = null

){
    /**
     * Next request code for launchIntent, taken before incrementing, so the first call gets 0, the
     * second 1, and so on.
     */
    var currentCode = 0

    // Callbacks keyed by the request code passed to startActivityForResult
    var activityResultCallbacks = mutableMapOf<Int, (ActivityResult) -> Unit>()


    /**
     * Entry point for URL-style calls. An empty message is ignored. Decode and handler exceptions
     * are printed and swallowed, so the page gets no callback for them.
     */
    @JavascriptInterface
    fun callFromJS(message: String){
        if(message.isNotEmpty()) {
            // The JSON payload follows the bridge URL prefix
            val msg = message.substringAfterLast("adrJSBridge://jsonbridge.com/")
            try {
                val bridgeMessage = Json.decodeFromString<WebBundleBridgeCall>(msg)
                processMessage(bridgeMessage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Entry point for JSON messages. Parse errors and exceptions thrown by handlers, such as a
     * missing key, are printed here and never reported back to the page.
     */
    @JavascriptInterface
    fun postMessage(message: String){
        try {
            val bridgeMessage = Json.decodeFromString<WebMessageModel>(message)
            processPostMessage(bridgeMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only three method names are acted on; any other is ignored. None of these branches calls a
     * success or error function on the page.
     */
    private fun processPostMessage(webBundleBridgeMessage: WebMessageModel) {
        if (webBundleBridgeMessage.methodName=="shareMailTo"){
            val shareIntent = Intent(Intent.ACTION_SENDTO)
            // The arguments value is parsed as a JSON object, and its mailTo field becomes the
            // intent URI. JSONObject.get throws when the key is missing; postMessage catches that.
            shareIntent.data = Uri.parse(JSONObject(  webBundleBridgeMessage.arguments?.value?:null).get("mailTo").toString())

            // The chooser title is the method name itself.
            ctx.startActivity(Intent.createChooser(shareIntent, webBundleBridgeMessage.methodName))

    }else if(webBundleBridgeMessage.methodName== "getDeviceFilePicker"){
        // The force-unwraps throw when arguments or their value are null; postMessage catches
        // that. Only uploadParams is read, and without it no picker opens.
        val args = Json.parseToJsonElement( webBundleBridgeMessage.arguments!!.value!!)
            val rawParams =  args.jsonObject["uploadParams"]?:null
            if (rawParams!=null){
                val params = rawParams.toString()
                openFilePicker(Json.decodeFromString(params), webBundleBridgeMessage.successMethodId)
            }
        } else if(webBundleBridgeMessage.methodName=="getMediaWithPicker"){
            Toast.makeText(ctx,"Feature not enabled on mobile.", Toast.LENGTH_SHORT).show()
        }
    }




    private fun openFilePicker(uploadParamsModel: UploadParamsModel, successMethodId: String) {
        val fileTypes = arrayOf("application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf",
            "application/zip","application/vnd.android.package-archive")
        val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
        fileIntent.type = "*/*"
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES,fileTypes)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.putExtra(Intent.EXTRA_LOCAL_ONLY,true)

        AppPreferencesUtils.setSuccessMethodId(ctx,successMethodId)
        AppPreferencesUtils.setGuid(ctx, uploadParamsModel.guid)
        launcherPickFileForResult?.launch(fileIntent)
    }



    /**
     * Synchronized so concurrent callers get distinct codes and their map writes do not
     * interleave. The callback is stored under the code passed to startActivityForResult, so the
     * result for that code can be matched to it.
     */
    @Synchronized fun launchIntent(activity: Activity, intent: Intent, callback: (ActivityResult)->Unit) {
        val code = currentCode++
        activityResultCallbacks[code] = callback
        activity.startActivityForResult(intent,code)

    }

    fun updateState(newState: WebBundleState) {
        state = newState
    }

    /**
     * Replies go to whichever WebView is set when they are sent, including late replies from
     * asynchronous PDF conversion.
     */
    fun updateWebview(newWebView: WebView) {
        webView = newWebView
    }

    /**
     * toType maps the call to a ModusWebBundleBridgeMessages value. Several types are answered
     * only with the error callback. Global variants pass true, so items are stored and read under
     * a null media id instead of mediaId.
     */
    private fun processMessage(message: WebBundleBridgeCall) {
        when (message.toType()){
            ModusWebBundleBridgeMessages.TakePhoto -> sendError(message)
            ModusWebBundleBridgeMessages.ScanBarCode -> sendError(message)
            ModusWebBundleBridgeMessages.SendEmail -> createAndSendEmail(message)
            ModusWebBundleBridgeMessages.SendEmailPdfFromHtml -> createAndSendEmail(message)
            ModusWebBundleBridgeMessages.GetUsersName -> {
                // The reply is the first and last name joined by one space, sent in the base64
                // format.
                if(state.user != null)  sendSuccess(message,"${state.user!!.firstName} ${state.user!!.lastName}",true)
                else sendError(message)
            }
            ModusWebBundleBridgeMessages.GetUsersEmail -> {
                if(state.user != null) sendSuccess(message,state.user!!.email,true)
                else sendError(message)
            }
            ModusWebBundleBridgeMessages.GetUsersRegions -> {
                TODO("Need to fetch regions to provide them here")
            }
            ModusWebBundleBridgeMessages.SendEmailBase64Attachment -> createAndSendEmail(message,true)
            ModusWebBundleBridgeMessages.SendEmaiMultiPagePdf -> sendError(message)
            ModusWebBundleBridgeMessages.SetValue -> setWebBundleItem(message)
            ModusWebBundleBridgeMessages.SetItem -> setWebBundleItem(message)
            ModusWebBundleBridgeMessages.SetValueGlobal -> setWebBundleItem(message,true)
            ModusWebBundleBridgeMessages.SetGlobalItem -> setWebBundleItem(message,true)
            ModusWebBundleBridgeMessages.GetValue -> getWebBundleItem(message)
            ModusWebBundleBridgeMessages.GetItem -> getWebBundleItem(message)
            ModusWebBundleBridgeMessages.GetValueGlobal -> getWebBundleItem(message,true)
            ModusWebBundleBridgeMessages.GetGlobalItem -> getWebBundleItem(message,true)
            ModusWebBundleBridgeMessages.LogEvent -> logEvent(message)
            ModusWebBundleBridgeMessages.AsyncHttpRequest -> sendAsyncRequest(message)
            ModusWebBundleBridgeMessages.GetAgendas -> sendCollections(state.collections, message)
            ModusWebBundleBridgeMessages.SendAgendas -> sendError(message)
            ModusWebBundleBridgeMessages.CaptureLead -> sendError(message)
            ModusWebBundleBridgeMessages.PromptShareWithData -> sendError(message)
            ModusWebBundleBridgeMessages.Error -> sendError(message)
            ModusWebBundleBridgeMessages.GetUser -> sendUser(message)
            ModusWebBundleBridgeMessages.GetAccessToken -> sendAccessToken(message)

        }
    }

    /**
     * The base64 format wraps call as {"result": call}, encodes that JSON with NO_WRAP and passes
     * it as a single-quoted literal; base64 output has no quotes or line breaks. The other format
     * passes the same JSON text as a quoted JavaScript string, so the page receives a string, not
     * an object.
     */
    private fun sendSuccess(message: WebBundleBridgeCall,call: String,base64: Boolean = false) {
        if (base64) {
            var jsonObject = JSONObject()
            try {
                jsonObject.put("result", call)
            }catch (e: Exception){
                e.printStackTrace()
            }
            val encodedCall = Base64.encodeToString(jsonObject.toString().toByteArray(),Base64.NO_WRAP)
            webView?.let { evaluateJavascript.invoke(it,"${message.success}('${encodedCall}');") }
        } else {
            // For call "abc", the JSON text {"result":"abc"} is quoted and the page runs
            // success("{\"result\":\"abc\"}").
            webView?.let { evaluateJavascript.invoke(it, "${message.success}(${JSONObject.quote(JSONObject().put("result", call).toString())});") }
        }

    }

    /**
     * Arguments are read by position: url, method, headers, body. url and method are required; a
     * missing body becomes "". Success is signalled with an empty string as soon as the request is
     * handed to insertGenericHttpRequest, before any response exists.
     */
    private fun sendAsyncRequest(message: WebBundleBridgeCall) {
        val url = message.arguments?.getOrNull(0)?.value
        val method = message.arguments?.getOrNull(1)?.value
        val headers = message.arguments?.getOrNull(2)?.value
        val body = message.arguments?.getOrNull(3)?.value
        if(url != null && method != null) {
            insertGenericHttpRequest(url,method, body ?: "")
            webView?.let { evaluateJavascript.invoke(it, "${message.success}('');") }
        } else sendError(message)
    }

    /**
     * Unlike success replies, the error function is called on window with no arguments.
     */
    private fun sendError(message: WebBundleBridgeCall) {
        val msg = "window.${message.error}();"
        webView?.let { evaluateJavascript.invoke(it, msg) }
    }

    /**
     * The stored user string is passed as is in the plain format; a null value gives the error
     * reply.
     */
    private fun sendUser(message: WebBundleBridgeCall) {
        val user = AppPreferencesUtils.getCurrentUser(ctx)
        user?.let { sendSuccess(message, it) } ?: sendError(message)
    }

    private fun sendAccessToken(message: WebBundleBridgeCall) {
        val token = AppPreferencesUtils.getAccessToken(ctx)
        token?.let { sendSuccess(message, it) } ?: sendError(message)
    }

    /**
     * If converting or serializing the collections fails, an error is sent and the early return
     * keeps a success from following. An empty list still succeeds.
     */
    private fun sendCollections(localCollections: List<Collection>,message: WebBundleBridgeCall) {
        var encoded = ""
        try {
            val collections = localCollections.toJson()
            encoded = Json.encodeToString(collections)
        } catch (e: Exception) {
            sendError(message)
            e.printStackTrace()
            return
        }
        sendSuccess(message, encoded)
    }

    /**
     * Exactly two arguments, key then value, are required; any other count gets an error. Success
     * is sent right after createLocalItem is called, without waiting on its outcome.
     */
    private fun setWebBundleItem(message: WebBundleBridgeCall,global: Boolean = false) {
        if(message.arguments != null && message.arguments.size == 2){
            val key = message.arguments[0]
            val value = message.arguments[1]
            val webBundleItem =   CreateWebBundleLocalItem(key.value,value.value, if (global) null else mediaId)
            createLocalItem(webBundleItem)
            sendSuccess(message,"")
        }else{
            sendError(message)
        }
    }

    private fun logEvent(message: WebBundleBridgeCall) {
        if(message.arguments != null && message.arguments.size > 1) {
            val eventName = message.arguments[0]
            val category = message.arguments[1]
            val values = message.arguments.getOrNull(2)
            sendError(message)
        } else{
            sendError(message)
        }
    }

    /**
     * The first argument is the key. An empty arguments list makes it[0] throw, and callFromJS
     * swallows that with no reply. A null lookup result gives the error reply.
     */
    private fun getWebBundleItem(message: WebBundleBridgeCall,global: Boolean = false) {

        message.arguments?.let{
            val key = it[0]
            getLocalItemValueFor(key.value,if (global) null else mediaId)?.let {result ->
                sendSuccess(message,result)
            }?: sendError(message)
        } ?: sendError(message)
    }



    /**
     * The attachment is argument index 4; with fewer than five arguments, the email is sent
     * without one. When the message is encoded, that argument is base64-decoded to a string first.
     * With isBase64, the attachment is treated as base64 PDF data and written straight to a file.
     * Otherwise it is HTML, converted to PDF asynchronously; the email is sent only after
     * conversion completes, and a failed conversion gets the error reply.
     */
    private fun createAndSendEmail(message: WebBundleBridgeCall,isBase64:Boolean = false) {

        val attachment = if(message.arguments != null && message.arguments.size > 4){
            message.arguments[4]?.let{
                if(message.encoded!!) {
                    val bytes = Base64.decode(it.value, Base64.NO_WRAP)
                    String(bytes)
                } else it.value
            }
        } else null
        if(attachment != null){
            if(isBase64) {
                sendEmail( message.toEmail(writeBytesAsPdf(attachment)))
            }else {
                // The temporary PDF goes in the app-specific external Downloads directory.
                val tmpFile = File.createTempFile("file", ".pdf", ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                writeHtmlAsPdf(attachment, ctx, tmpFile).subscribe(
                    { sendEmail( message.toEmail(tmpFile)) },
                    { it.printStackTrace(); sendError(message) })

            }
        }else {
            sendEmail(message.toEmail())
        }
    }

    /**
     * The returned Completable starts conversion only when subscribed. deleteOnExit schedules the
     * file for removal when the VM exits, not after sending.
     */
    private fun writeHtmlAsPdf(html: String,context: Context,file: File): Completable {
        file.deleteOnExit()
        return HtmlToPdfConverter.fromHTMLString(context,html).title("Converted document").convertToPdfAsync(file)
    }

    private fun writeBytesAsPdf(base64Pdf: String): File {
        // Only the text after the last slash is decoded; for "a/b/QUJD", only "QUJD" is decoded.
        val decodedBytes = Base64.decode(base64Pdf.substringAfterLast("/"), Base64.DEFAULT)
        val file = File.createTempFile("file", ".pdf", ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
        val stream = FileOutputStream(file)
        stream.write(decodedBytes)
        stream.close()
        file.deleteOnExit()
        return file
    }
}
