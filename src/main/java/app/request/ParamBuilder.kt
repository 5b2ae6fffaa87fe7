/*
 * Turns a RequestParam into an OkHttp RealCall, taking the client and converter from the global
 * RxHttpPlugins setup when the builder is constructed. The setters change headers or swap the
 * client, and each returns the builder so calls can be chained. newCall() builds the Request and
 * the cache-aware client once and keeps both, so changes made after the first call are not picked
 * up. The param must be a RequestParam, because every method casts it to one.
 */
package app.request

import okhttp3.HttpUrl.Companion.toHttpUrl
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.callback.FileOutputStreamFactory
import rxhttp.wrapper.callback.IConverter
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.param.AbstractParam
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.intercept.CacheInterceptor
import rxhttp.wrapper.intercept.ProgressInterceptor
import java.io.File

/**
 * R is the concrete builder type, so the unchecked this as R casts only hold when a subclass
 * passes itself as R.
 */
@Suppress("UNCHECKED_CAST")
open class ParamBuilder<P : AbstractParam<*>, R : ParamBuilder<P, R>>(protected open val param: P) : CallFactory() {

    /**
     * Client with the cache interceptor added, built on the first newCall() and reused afterwards.
     */
    private var cachedClient: OkHttpClient? = null

    protected open var request: Request? = null

    protected var client: OkHttpClient
        private set

    protected val converter: IConverter?

    init {
        //未配置全局client时创建默认client
        if (!RxHttpPlugins.isInit()) {
            RxHttpPlugins.init(OkHttpClient.Builder().build())
        }
        // Read once here, so a client or converter set globally later does not reach this builder.
        client = RxHttpPlugins.getOkHttpClient()
        converter = RxHttpPlugins.getConverter()
    }

    /**
     * The file the body is written to. A file already there (DownloadScheduler keeps one only to
     * resume it) is continued from its length with a Range header.
     */
    fun setOutputFactory(outputFactory: FileOutputStreamFactory): R {
        // File.length() is 0 for a missing file, so no header is added; a 1024-byte partial file
        // gives bytes=1024-.
        val length = File(outputFactory.localPath).length()
        if (length > 0) {
            (param as RequestParam<*>).headers.header("Range", "bytes=$length-")
        }
        return this as R
    }

    /**
     * 上传、下载进度回调
     * @param progressListener 进度回调
     * @return R
     */
    open fun onProgress(progressListener: ProgressCallback): R {
        (param as RequestParam<*>).headers.tag(ProgressCallback::class.java, progressListener)
        // This replaces the client, so it has to run before the first call to newCall(), which
        // keeps its client from then on.
        client = client.newBuilder().addInterceptor(ProgressInterceptor()).build()
        return this as R
    }

    override fun newCall(): RealCall {
        var request = request
        // Only the first call builds the request; edits to the param afterwards are ignored.
        if (request == null) {
            val requestParam = param as RequestParam<*>
            //每次请求时将converter添加到请求tag中
            requestParam.headers.tag(IConverter::class.java, converter)
            val url = requestParam.url.toHttpUrl()
            requestParam.headers.url(url)
            // With a null body, OkHttp rejects methods that require one, such as POST.
            requestParam.headers.method(requestParam.method.name, null)
            request = requestParam.headers.build()
            this.request = request
        }
        var cachedClient = cachedClient
        if (cachedClient == null) {
            val client = client
            var builder: OkHttpClient.Builder? = null
            val requestParam = param as RequestParam<*>
            // With ONLY_NETWORK the shared client is used as is; any other mode gets a copy
            // carrying a CacheInterceptor.
            if (requestParam.cache.cacheMode !== CacheMode.ONLY_NETWORK) {
                builder = client.newBuilder()
                val cache = requestParam.cache
                //未设置缓存key时使用请求url作为缓存key
                if (cache.cacheKey == null) {
                    cache.cacheKey = requestParam.url.toHttpUrl().toString()
                }
                val cacheInterceptor = CacheInterceptor(cache)
                builder.addInterceptor(cacheInterceptor)
            }
            //构建新的client
            cachedClient = if (builder != null) builder.build() else client
            this.cachedClient = cachedClient
        }
        // request was set above if it was null; false marks the call as not a web socket.
        return RealCall(cachedClient, request!!, false)
    }

}
