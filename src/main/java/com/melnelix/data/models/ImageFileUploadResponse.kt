/*
 * Result of an image upload: file and thumbnail URLs plus content length.
 */
package com.melnelix.data.models

interface ImageFileUploadResponse {
    val url: String
    val thumbUrl: String
    val contentLength: Int
}
