/*
 * Sends a text body as a fire-and-forget JSON POST through the shared AdRequestQueues queue. send
 * drops blank bodies before any request is built. SalRequest encodes the body as UTF-8 and uses
 * its own retry policy. Its response is parsed as UTF-8 text, then discarded.
 */
package com.kakao.adfit.common.tracker

import android.content.Context
import com.kakao.adfit.ads.AdRequestQueues
import com.kakao.adfit.common.network.DefaultRetryPolicy
import com.kakao.adfit.common.network.NetworkResponse
import com.kakao.adfit.common.network.Request
import com.kakao.adfit.common.network.Response
import com.kakao.adfit.common.network.RetryPolicy
import com.kakao.adfit.common.network.toolbox.HttpHeaderParser

/**
 * SAL 전송기.
 */
class SalReporter(val context: Context) {
    companion object {
        private const val PRODUCTION_URL = "https://stats.example/sdk/sal"
        private const val DEVELOPMENT_URL = "https://stats-dev.example/sdk/sal"
    }

    fun send(body: String) {
        if (body.isBlank()) {
            return
        }

        // Every request built here targets PRODUCTION_URL.
        AdRequestQueues.getInstance(context).add(SalRequest(PRODUCTION_URL, body))
    }

    class SalRequest(url: String?, private val body: String) : Request<String>(1 /* POST */, url, null) {
        /**
         * In the Volley-style argument order, this gives a 2500 ms timeout, zero retries and a
         * backoff multiplier of 1, so each send makes a single attempt.
         */
        private val retryPolicy = DefaultRetryPolicy(2500, 0, 1f)

        override fun deliverResponse(response: String) {
            // no-op
        }

        override fun getBodyContentType(): String {
            return "application/json"
        }

        override fun getBody(): ByteArray {
            return body.toByteArray(Charsets.UTF_8)
        }

        override fun getRetryPolicy(): RetryPolicy {
            return retryPolicy
        }

        /**
         * Decodes the reply as UTF-8 and attaches cache headers parsed from it; deliverResponse
         * then ignores the result.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
            return Response.success(String(response.data, Charsets.UTF_8),
                    HttpHeaderParser.parseCacheHeaders(response))
        }

        /**
         * Returns the body string as given, before UTF-8 encoding.
         */
        fun getBodyText(): String {
            return body
        }
    }
}
