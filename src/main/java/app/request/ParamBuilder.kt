package app.request

import app.event.EventBus
import app.http.BodyConverter
import app.http.ProgressListener
import app.http.RequestEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.intercept.CacheInterceptor

@Suppress("UNCHECKED_CAST")
open class ParamBuilder<P : androidx.activity.result.b_2, R : ParamBuilder<*, *>>(protected open val param: P) : androidx.activity.result.b_2() {

    private var cachedClient: OkHttpClient? = null

    protected open var request: Request? = null

    protected var client: OkHttpClient
        private set

    protected val eventBus: EventBus

    init {
        val plugins = rxhttp.c_2.d
        //未配置全局client时创建默认client
        if (plugins.a == null) {
            plugins.a = OkHttpClient.Builder().build()
        }
        client = plugins.a
        eventBus = plugins.b
    }

    /**
     * 上传、下载进度回调
     * @param progressListener 进度回调
     * @return R
     */
    open fun onProgress(progressListener: ProgressListener): R {
        (param as RequestParam).headers().tag(BodyConverter::class.java, progressListener)
        // This replaces the client, so it has to run before the first call to f(), which keeps its
        // client from then on.
        client = client.newBuilder().addInterceptor(rxhttp.wrapper.intercept.a_2()).build()
        return this as R
    }

    override fun f(): RealCall {
        var request = request
        // The request is built on the first call only. Later changes to the params do not reach
        // it.
        if (request == null) {
            val requestParam = param as RequestParam
            //每次请求时将eventBus添加到请求tag中
            requestParam.headers().tag(RequestEvent::class.java, eventBus)
            val url = rxhttp.wrapper.utils.a_2.a(requestParam.url)
            requestParam.headers().url(url)
            requestParam.headers().method(requestParam.method.name, null)
            request = requestParam.headers().build()
            this.request = request
        }
        var cachedClient = cachedClient
        if (cachedClient == null) {
            val client = client
            var builder: OkHttpClient.Builder? = null
            val requestParam = param as RequestParam
            // ONLY_NETWORK adds no cache interceptor and uses the client as it is.
            if (requestParam.cache.cacheMode !== CacheMode.ONLY_NETWORK) {
                builder = client.newBuilder()
                val cache = requestParam.cache
                //未设置缓存key时使用请求url作为缓存key
                if (cache.cacheKey == null) {
                    // For example, two requests to the same URL share one cache entry.
                    cache.cacheKey = rxhttp.wrapper.utils.a_2.a(requestParam.url).toString()
                }
                val cacheInterceptor = CacheInterceptor(cache)
                builder.addInterceptor(cacheInterceptor)
            }
            //构建新的client
            cachedClient = if (builder != null) builder.build() else client
            this.cachedClient = cachedClient
        }
        return RealCall(cachedClient, request!!, false)
    }

}
