/*
 * Retrofit endpoint for share e-mail templates; the reply is decoded into
 * GetEmailTemplatesResponse rather than a bare list of DTOs.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.GetEmailTemplatesResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface EmailTemplateService {

    /** The share e-mail templates of the token's account. */
    @GET("email-templates")
    suspend fun getTemplates(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<GetEmailTemplatesResponse>
}
