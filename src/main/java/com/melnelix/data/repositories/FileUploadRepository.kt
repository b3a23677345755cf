/*
 * Declares two suspending uploads of a File with a type string: one keyed by a guid that yields an
 * Int, and one that yields an image response.
 */
package com.melnelix.data.repositories

import com.melnelix.data.models.ImageFileUploadResponse

import java.io.File

interface FileUploadRepository {
    /**
     * Both yield null when the upload failed.
     */
    suspend fun uploadFile(
        guid: String,
        file: File,
        fileType: String
    ): Int?

    suspend fun uploadImgFile(
        file: File,
        fileType: String
    ): ImageFileUploadResponse?
}
