package com.baidu.duer.common.utils

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Connection and write timeouts are 8 s and reads 11 s; the builder is
 * kept for deriving variants.
 */
class OkHttpClientManager {

    companion object {
        /**
         * Never assigned here; callers must create and store the instance themselves.
         */
        @JvmField
        var instance: OkHttpClientManager? = null
    }

    var builder: OkHttpClient.Builder

    var client: OkHttpClient

    init {
        builder = OkHttpClient.Builder()
        builder.connectTimeout(8000L, TimeUnit.MILLISECONDS)
        builder.readTimeout(11000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(8000L, TimeUnit.MILLISECONDS)
        client = builder.build()
    }

}
