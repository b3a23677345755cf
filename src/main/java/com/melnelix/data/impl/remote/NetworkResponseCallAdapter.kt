/*
 * Plugs NetworkResponse into Retrofit. Factory accepts only Call<NetworkResponse<X>> return types,
 * the adapter tells Retrofit to decode X, and NetworkResponseCall maps each reply or failure of
 * the real call into a NetworkResponse. Every outcome is delivered as a successful Retrofit
 * Response, which is what keeps suspend callers from throwing.
 */
package com.melnelix.data.impl.remote

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import javax.inject.Inject
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Adapts a service method returning NetworkResponse<S> (suspend or Call): every outcome, HTTP
 * errors and I/O failures included, becomes a NetworkResponse instead of a throw.
 */
class NetworkResponseCallAdapter<S : Any>(
    private val successType: Type
) : CallAdapter<S, Call<NetworkResponse<S>>> {

    /**
     * Retrofit picks the body converter by this type, so for NetworkResponse<X> the converter
     * decodes X, not the wrapper.
     */
    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S>> = NetworkResponseCall(call, successType)

    class Factory @Inject constructor() : CallAdapter.Factory() {
        // Returning null passes the method on to the next registered factory, so other return
        // types keep their usual handling.
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // suspend methods reach here as Call<NetworkResponse<S>>
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            val responseType = getParameterUpperBound(0, returnType)
            if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
            // Built with Any because the success type is known only at run time, so S is unchecked
            // from here on.
            return NetworkResponseCallAdapter<Any>(getParameterUpperBound(0, responseType))
        }
    }
}

private class NetworkResponseCall<S : Any>(
    private val delegate: Call<S>,
    private val successType: Type
) : Call<NetworkResponse<S>> {

    override fun enqueue(callback: Callback<NetworkResponse<S>>) = delegate.enqueue(object : Callback<S> {
        // Even a 404 or 500 reaches the callback as a success; the status code is kept inside
        // ApiError.
        override fun onResponse(call: Call<S>, response: Response<S>) =
            callback.onResponse(this@NetworkResponseCall, Response.success(response.toNetworkResponse()))

        // Also reached when the body cannot be decoded
        override fun onFailure(call: Call<S>, t: Throwable) =
            callback.onResponse(this@NetworkResponseCall, Response.success(t.toNetworkResponse()))
    })

    /**
     * Only Exception is caught, so an Error thrown by the delegate still propagates.
     */
    override fun execute(): Response<NetworkResponse<S>> = Response.success(
        try {
            delegate.execute().toNetworkResponse()
        } catch (e: Exception) {
            e.toNetworkResponse()
        }
    )

    @Suppress("UNCHECKED_CAST")
    private fun Response<S>.toNetworkResponse(): NetworkResponse<S> {
        val body = body()
        // Example: a 204 reply on NetworkResponse<Unit> yields Success(Unit), while a 204 reply on
        // any other type yields UnknownError(null).
        return when {
            // Reading errorBody consumes it, so the raw text is captured here, once.
            !isSuccessful -> NetworkResponse.ApiError(code(), errorBody()?.string())
            body != null -> NetworkResponse.Success(body)
            // 204/205 replies carry no body
            successType == Unit::class.java -> NetworkResponse.Success(Unit as S)
            else -> NetworkResponse.UnknownError(null)
        }
    }

    /**
     * Timeouts and refused connections are IOExceptions and become NetworkError. Any other
     * throwable becomes UnknownError.
     */
    private fun Throwable.toNetworkResponse(): NetworkResponse<S> =
        if (this is IOException) NetworkResponse.NetworkError(this) else NetworkResponse.UnknownError(this)

    /**
     * The clone keeps the same mapping around a fresh delegate, so the copy can be run again.
     */
    override fun clone(): Call<NetworkResponse<S>> = NetworkResponseCall(delegate.clone(), successType)
    override fun isExecuted() = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled() = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
