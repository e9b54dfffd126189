package com.solnonia.vtlib.okhttp

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class DataUsageInterceptor(
    private val dao: RequestDataMetricDao,
    private val devicePrefs: VtDevicePreferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // When logging is off the request passes straight through with no metric row and no extra
        // body reads.
        if (!devicePrefs.isLogDataUsage) {
            // Only log data metrics if specified by user
            return chain.proceed(request)
        }

        val reqSize: Long = getRequestBodyLength(request)
        val startTime = RDateTime(System.currentTimeMillis())

        val response: Response = chain.proceed(request)

        val finishTime = RDateTime(System.currentTimeMillis())
        // -1 means unknown: either the network response was not gzip or it had no parseable
        // Content-Length.
        val compressedSize: Long = getCompressedResponseBodyLength(response)
        val uncompressedSize: Long = getResponseBodyLength(response)
        val accountName = request.header("vt-account")
        val url: String = request.url.toString()

        // The id 0 lets Room assign one; the -1 column is not measured by this interceptor.
        val row = RequestDataMetric(
            0L,
            url,
            accountName,
            startTime,
            finishTime,
            -1L,
            reqSize,
            compressedSize,
            uncompressedSize
        )

        // This blocks the OkHttp thread until the row is stored, adding database latency to every
        // logged request.
        runBlocking {
            dao.insert(row)
        }

        return response
    }

    private fun getRequestBodyLength(request: Request): Long {
        val requestBody = request.body
        var length: Long = -1
        if (requestBody != null) {
            length = requestBody.contentLength()
            if (length == -1L) {
                // content length unknown, measure it by writing the body to a buffer
                val buffer = Buffer()
                // writeTo serialises the whole body once more just to measure it; one-shot bodies
                // may not support a second write.
                requestBody.writeTo(buffer)
                length = buffer.size
            }
        }
        return length
    }

    private fun getCompressedResponseBodyLength(response: Response): Long {
        // networkResponse is null for cache hits, so those count as uncompressed.
        val networkResponse: Response? = response.networkResponse
        if (networkResponse != null && "gzip".equals(networkResponse.header("Content-Encoding"), ignoreCase = true)) {
            // only set the compressedLength if it's a gzip response
            // Content-Length reflects the compressedSize
            val compressedLengthStr: String? = networkResponse.header("Content-Length")
            (compressedLengthStr ?: return -1).run {
                return toLongOrNull() ?: -1
            }

        } else {
            // uncompressed
            return -1
        }
    }

    private fun getResponseBodyLength(response: Response): Long {
        val responseBody: ResponseBody? = response.body
        val length: Long = if (responseBody != null) {
            var length = responseBody.contentLength()
            if (length == -1L) {
                // For uncompressed responses when content length is not found in response header
                // Read and count the length of the body
                // TODO: test with large downloads, likely convert to source and count buffer size
                val responseClone: ResponseBody = response.peekBody(Long.MAX_VALUE)
                length = responseClone.bytes().size.toLong()
            }
            length
        } else {
            -1
        }
        return length
    }

}
