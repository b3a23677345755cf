package com.melnelix.data.impl.remote

import java.io.IOException
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * The outcome of a backend call: services return it instead of throwing.
 */
sealed interface NetworkResponse<out T : Any> {
    /** A 2xx reply and its decoded body (Unit for a call that expects no body). */
    data class Success<T : Any>(val body: T) : NetworkResponse<T>

    /** A non-2xx reply: its status code and raw error body. */
    data class ApiError(val code: Int, val errorBody: String?) : NetworkResponse<Nothing>

    /** The server could not be reached or the connection failed. */
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing>

    /** Anything else, e.g. a body that could not be decoded or a missing one. */
    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing>
}

/**
 * One line (plus a stack trace for failures) for the log.
 */
fun NetworkResponse<*>.asLog(): String = when (this) {
    is NetworkResponse.Success -> "Success: $body"
    is NetworkResponse.ApiError -> "HTTP error $code: $errorBody"
    is NetworkResponse.NetworkError -> "Network error: ${error.asLog()}"
    is NetworkResponse.UnknownError -> "Unknown error: ${error?.asLog() ?: "no body"}"
}

/**
 * The body of a success; any other outcome is logged and gives null.
 */
fun <T : Any> NetworkResponse<T>.bodyOrNull(): T? =
    if (this is NetworkResponse.Success) body else null.also { logcat(LogPriority.WARN) { asLog() } }
