/*
 * Maps a media item to a display category, chosen from its file record's extension. An unmatched
 * or missing extension falls back to a web link when a link is set, and otherwise to Unknown. The
 * enum lists every category the mapping can return.
 */
package com.melnelix.data.util

import com.melnelix.data.models.Media
import com.melnelix.data.models.ext

/**
 * The value is derived on each read and never stored, so it follows later changes to fileRecord or
 * link.
 */
val Media.mediaType: MediaType
        inline get() {
            // A null fileRecord gives a null ext, which skips every literal branch and ends in
            // else.
            val ext = fileRecord?.ext
            // Matching is exact and case-sensitive. "mp4" gives Video, but "MP4" or ".mp4" falls
            // through to the link check.
            return when (ext) {
                "avi" -> MediaType.Video
                "csv" -> MediaType.Spreadsheet
                "doc" -> MediaType.Document
                "docx" -> MediaType.Document
                "eps" -> MediaType.Image
                "gif" -> MediaType.Image
                "htm" -> MediaType.WebBundle
                "html" -> MediaType.WebBundle
                "igs" -> MediaType.Igs
                "jpeg" -> MediaType.Image
                "jpg" -> MediaType.Image
                "key" -> MediaType.ExternalPresentation
                "keynote" -> MediaType.ExternalPresentation
                "m4a" -> MediaType.Audio
                "m4v" -> MediaType.Video
                "mov" -> MediaType.Video
                "mp3" -> MediaType.Audio
                "mp4" -> MediaType.Video
                "numbers" -> MediaType.Spreadsheet
                "pages" -> MediaType.Document
                "pdf" -> MediaType.Pdf
                "png" -> MediaType.Image
                "ppsx" -> MediaType.ExternalPresentation
                "ppt" -> MediaType.ExternalPresentation
                "pptx" -> MediaType.ExternalPresentation
                "svg" -> MediaType.Image
                "swf" -> MediaType.Video
                "tif" -> MediaType.Image
                "txt" -> MediaType.Text
                "vcf" -> MediaType.Text
                "webp" -> MediaType.Image
                "wmv" -> MediaType.Video
                "xls" -> MediaType.Spreadsheet
                "xlsm" -> MediaType.Spreadsheet
                "xlsx" -> MediaType.Spreadsheet
                "zip" -> MediaType.Zip
                // Unknown or missing extension: treat as a web link if one is set
                else -> if (link.isNullOrBlank().not()) MediaType.WebLink else MediaType.Unknown
            }
        }

/**
 * How a media is shown and handled.
 */
enum class MediaType {
    /**
     * Every category except WebLink and Unknown comes from an extension match; those two come only
     * from the fallback branch.
     */
    Audio, Document, ExternalPresentation, Igs, Image, Pdf, Spreadsheet, Text, Unknown, Video, WebBundle, WebLink, Zip
}
