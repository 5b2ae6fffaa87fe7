package com.baidu.duer.common.utils

import j6.b_2
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Connection and write timeouts are 8 s and reads 11 s if the fields map to those; the builder is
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
        builder.x = b_2.b(8000L, TimeUnit.MILLISECONDS)
        builder.y = b_2.b(11000L, TimeUnit.MILLISECONDS)
        builder.z = b_2.b(8000L, TimeUnit.MILLISECONDS)
        client = builder.build()
    }

}
