package com.melnelix.ui.media.viewers

import com.melnelix.data.models.Collection
import com.melnelix.data.models.User
import com.melnelix.ui.media.javascriptInterfaces.ModusEmail
import com.melnelix.ui.media.javascriptInterfaces.ModusWebBundleBridgeMessages
import java.io.File
import kotlinx.serialization.Serializable

/** What the bridge knows of the signed-in user for a web bundle. */
data class WebBundleState(
    val user: User? = null,
    val collections: List<Collection> = emptyList(),
)

/**
 * A call a web bundle makes through callFromJS: the method, its arguments, and the names of the
 * JavaScript functions that take the success or error answer. With encoded, the attachment
 * argument is Base64.
 */
@Serializable
data class WebBundleBridgeCall(
    val method: String,
    val arguments: List<Argument>? = null,
    val success: String = "",
    val error: String = "",
    val encoded: Boolean? = false,
) {
    @Serializable
    data class Argument(val value: String)

    fun toType(): ModusWebBundleBridgeMessages =
        ModusWebBundleBridgeMessages.entries.firstOrNull { it.method == method } ?: ModusWebBundleBridgeMessages.Error

    /** E-mail arguments: to, cc (not used), subject, body, attachment. */
    fun toEmail(attachment: File? = null) = ModusEmail(
        to = arguments?.getOrNull(0)?.value,
        subject = arguments?.getOrNull(2)?.value,
        body = arguments?.getOrNull(3)?.value ?: "",
        attachmentFile = attachment,
    )
}

/** A message a web bundle posts through postMessage; arguments.value holds its JSON arguments. */
@Serializable
data class WebMessageModel(
    val methodName: String,
    val arguments: Arguments? = null,
    val successMethodId: String = "",
) {
    @Serializable
    data class Arguments(val value: String? = null)
}

/** Where a file the user picks for a web bundle is uploaded. */
@Serializable
data class UploadParamsModel(val guid: String)
