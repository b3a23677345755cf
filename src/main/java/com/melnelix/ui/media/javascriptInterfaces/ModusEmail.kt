package com.melnelix.ui.media.javascriptInterfaces

import java.io.File

/** An e-mail a web bundle asks to send; the body is HTML. */
data class ModusEmail(
    val to: String?,
    val subject: String?,
    val body: String,
    val attachmentFile: File? = null,
)
