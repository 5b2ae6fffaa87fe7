// Stand-in for RxHttp's RxHttpPlugins (RxHttp is not served): the global OkHttpClient, converter
// and cache strategy that the app's request builders read.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.cache.config.CacheConfig
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.callback.IConverter

object RxHttpPlugins {
    private var okClient: OkHttpClient? = null
    private var converter: IConverter? = null
    private val cacheStrategy = CacheConfig(CacheMode.ONLY_NETWORK)

    @JvmStatic
    fun isInit(): Boolean = okClient != null

    @JvmStatic
    fun init(client: OkHttpClient) {
        okClient = client
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = okClient!!

    @JvmStatic
    fun getConverter(): IConverter? = converter

    @JvmStatic
    fun getCacheStrategy(): CacheConfig = cacheStrategy
}
