/*
 * Sends files to the remote upload service as multipart requests, authenticated with the bearer
 * token of the session's selected user. uploadFile builds file, title and guid parts through
 * FileUtils and returns the media id from a successful response. uploadImgFile adds "type" and
 * "user" form fields, taking the user from the selected user's email, and returns the whole
 * response body. Any response other than NetworkResponse.Success turns into null, so callers learn
 * of a failure only through a null result.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.services.FileUploadService
import com.melnelix.data.impl.remote.util.FileUtils
import com.melnelix.data.models.ImageFileUploadResponse
import com.melnelix.data.models.bearerToken
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.FileUploadRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.data.repositories.session

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first

import okhttp3.MultipartBody

class FileUploadRepositoryImpl @Inject constructor(
    private val fileUploadService: FileUploadService,
    private val sessionRepository: SessionRepository,
    private val userRepository: UserRepository,
    private val ioDispatcher: CoroutineDispatcher
) : FileUploadRepository {
    override suspend fun uploadFile(
        guid: String,
        file: File,
        fileType: String
    ): Int? {
        val selectedSessionUser = sessionRepository.session.selectedSessionUser
        // If the selected session user or its token is null, the request is still sent, with an
        // empty string as the token.
        val bearerToken: String = selectedSessionUser?.bearerToken ?: ""

        val filePart = FileUtils.getMultipartBodyFile(file)
        val title = FileUtils.getMultipartTitle()
        val guidPart = FileUtils.getMultipartGuid(guid)

        // Only the Success branch has a body to read, and just its mediaId is passed back.
        return when (val networkResponse = fileUploadService.uploadDsrFile(
            bearerToken = bearerToken,
            title = title,
            file = filePart,
            guid = guidPart
        )) {
            is NetworkResponse.Success -> networkResponse.body.mediaId
            else -> null
        }
    }

    override suspend fun uploadImgFile(
        file: File,
        fileType: String
    ): ImageFileUploadResponse? {
        val selectedSessionUser = sessionRepository.session.selectedSessionUser
        // first() suspends until the selected-user flow emits once, then stops collecting, so this
        // reads one current value.
        val selectedUser = userRepository.selectedUserFlow.first()
        val userData = selectedUser?.email
        val bearerToken: String = selectedSessionUser?.bearerToken ?: ""

        val typePart = MultipartBody.Part.createFormData("type", fileType)
        val filePart = FileUtils.getMultipartBodyFile(file)
        // A missing user or email is sent as an empty "user" field, so the form always has this
        // part.
        val userPart = MultipartBody.Part.createFormData("user", userData?: "")

        return when (val networkResponse = fileUploadService.uploadImgFile(
            bearerToken = bearerToken,
            type = typePart,
            file = filePart,
            user = userPart
        )) {
            is NetworkResponse.Success -> networkResponse.body
            else -> null
        }
    }

}
