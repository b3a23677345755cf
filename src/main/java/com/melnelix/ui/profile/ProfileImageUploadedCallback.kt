/*
 * Single shared callback for image upload responses; it ignores the response entirely.
 */
package com.melnelix.ui.profile

import com.melnelix.data.models.ImageFileUploadResponse

object ProfileImageUploadedCallback : (ImageFileUploadResponse) -> Unit {
    override operator fun invoke(imageFileUploadResponse: ImageFileUploadResponse) { }
}
