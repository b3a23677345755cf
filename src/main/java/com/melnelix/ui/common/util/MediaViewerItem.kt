/*
 * Defines the read-only parcelable contract the viewer consumes, its single data-class
 * implementation, and the tag model it carries. Items are created through Builder, which replaces
 * null strings, lists and media types with empty or Unknown defaults and null flags with false.
 * Only uri, fileLength and fileDownloadUrl stay nullable in built items. getStreamingLink turns
 * the stored streaming URL into the link actually loaded.
 */
package com.melnelix.ui.common.util

import android.net.Uri
import android.os.Parcelable
import com.melnelix.data.util.MediaType
import kotlinx.parcelize.Parcelize

@Parcelize
data class TagViewer(
	val id: Int,
	val accountId: Int,
	val name: String,
	val type: String,
	val color: String,
) : Parcelable

/**
 * The only implementation Builder produces. Its property names differ from the builder's (tags
 * versus mediaTags, created versus createdAt), so mapping must go through build().
 */
@Parcelize
data class MediaViewerItemImpl(
	override val mediaId: Int,
	override val mediaName: String?,
	override val mediaType: MediaType?,
	override val uri: Uri?,
	override val streamingUrl: String,
	override val isAvailableOffline: Boolean,
	override val fileName: String?,
	override val fileDownloadUrl: String?,
	override val fileLength: Long?,
	override val tags: List<TagViewer>?,
	override val created: String?,
	override val updated: String?,
	override val description: String?,
	override val to: String?,
	override val subject: String?,
	override val share: Boolean,
	override val download: Boolean,
	override val print: Boolean,
	override val addToPresentation: Boolean,
) : MediaViewerItem

interface MediaViewerItem : Parcelable {
	val mediaId: Int
	val mediaName: String?
	val mediaType: MediaType?
	val uri: Uri?
	val streamingUrl: String
	val isAvailableOffline: Boolean
	val fileName: String?
	val fileDownloadUrl: String?
	val fileLength: Long?
	val tags: List<TagViewer>?
	val created: String?
	val updated: String?
	val description: String?
	val to: String?
	val subject: String?
	val share: Boolean
	val download: Boolean
	val print: Boolean
	val addToPresentation: Boolean

	// Fills in the token and OS placeholders and forces https.
	fun getStreamingLink(bearerToken: String): String {
		val stream = streamingUrl
		val fullUrl = if (streamingUrl.contains("token={token}")) {
			stream.replaceFirst("{token}", bearerToken)
		} else {
			stream
		}
		val embedLink = if (streamingUrl.contains("{os}")) {
			fullUrl.replaceFirst("{os}", "android")
		} else {
			fullUrl
		}
		// Only the first "http:" is rewritten, which for an http URL is its scheme. An https URL
		// has no "http:" prefix and keeps its scheme.
		return embedLink.replaceFirst("http:", "https:")
	}

	/**
	 * Copies every field from from when given, so a Builder can edit one field of an existing
	 * item.
	 */
	class Builder(from: MediaViewerItem?) {
		var mediaId: Int = from?.mediaId ?: 0
		var mediaName: String = from?.mediaName ?: ""
		var fileName: String = from?.fileName ?: ""
		/**
		 * A null type, whether from a null source or a missing value, becomes Unknown, which
		 * streamingUrl() sends to the website branch.
		 */
		var mediaType: MediaType = from?.mediaType ?: MediaType.Unknown
		var uri: Uri? = from?.uri
		var fileLength: Long? = from?.fileLength
		var fileDownloadUrl: String? = from?.fileDownloadUrl
		var streamingUrl: String = from?.streamingUrl ?: ""
		var isAvailableOffline: Boolean = from?.isAvailableOffline ?: false
		var mediaTags: List<TagViewer> = from?.tags ?: emptyList()
		var createdAt: String = from?.created ?: ""
		var updatedAt: String = from?.updated ?: ""
		var mediaDescription: String = from?.description ?: ""
		var to: String = from?.to ?: ""
		var subject: String = from?.subject ?: ""
		var share: Boolean = from?.share ?: false
		var download: Boolean = from?.download ?: false
		var print: Boolean = from?.print ?: false
		var addToPresentation: Boolean = from?.addToPresentation ?: false
		/**
		 * Each call creates a new instance, so the same builder can be changed and built again.
		 */
		fun build(): MediaViewerItem {
			return MediaViewerItemImpl(
				mediaId = mediaId,
				mediaName = mediaName,
				mediaType = mediaType,
				uri = uri,
				streamingUrl = streamingUrl,
				isAvailableOffline = isAvailableOffline,
				fileName = fileName,
				tags = mediaTags,
				created = createdAt,
				updated = updatedAt,
				description = mediaDescription,
				fileLength = fileLength,
				fileDownloadUrl = fileDownloadUrl,
				to = to,
				subject = subject,
				share = share,
				download = download,
				print = print,
				addToPresentation = addToPresentation
			)
		}
	}
}
