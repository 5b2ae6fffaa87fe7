// Stand-in for RxHttp's Progress (RxHttp is not served): how far a download is.
package rxhttp.wrapper.entity

class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)
