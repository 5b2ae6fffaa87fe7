// Stand-in for RxHttp's ProgressCallback (RxHttp is not served): told how much of a body has come.
package rxhttp.wrapper.callback

fun interface ProgressCallback {
    fun onProgress(progress: Int, currentSize: Long, totalSize: Long)
}
