// Stand-in for RxHttp's CacheMode (RxHttp is not served): the cache modes the app names.
package rxhttp.wrapper.cache

enum class CacheMode {
    ONLY_NETWORK
}
