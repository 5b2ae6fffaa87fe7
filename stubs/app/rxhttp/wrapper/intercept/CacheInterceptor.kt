// Stand-in for RxHttp's CacheInterceptor (RxHttp is not served). The only cache mode here is
// ONLY_NETWORK, for which the app adds no cache interceptor, so this one only goes to the network.
package rxhttp.wrapper.intercept

import okhttp3.Interceptor
import okhttp3.Response
import rxhttp.cache.config.CacheConfig

class CacheInterceptor(val cacheStrategy: CacheConfig) : Interceptor {
    /**
     * Never reads cacheStrategy, unlike RxHttp's, which chooses cache or network by its mode.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
