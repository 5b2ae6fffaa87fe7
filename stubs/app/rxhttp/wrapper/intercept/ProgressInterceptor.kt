// Stand-in for RxHttp's progress interceptor (RxHttp is not served): reports how much of the
// response body has been read to the request's ProgressCallback tag, counting from the start of a
// 206 answer's Content-Range.
package rxhttp.wrapper.intercept

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import rxhttp.wrapper.callback.ProgressCallback

class ProgressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val callback = response.request.tag(ProgressCallback::class.java) ?: return response
        val body = response.body ?: return response
        val range = response.header("Content-Range")?.let { Regex("""bytes (\d+)-\d+/(\d+)""").find(it) }
        val offset = range?.groupValues?.get(1)?.toLong() ?: 0L
        val total = range?.groupValues?.get(2)?.toLong() ?: body.contentLength()
        val source = object : ForwardingSource(body.source()) {
            var current = offset
            var last = -1

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read > 0) current += read
                if (total > 0) {
                    val progress = (current * 100 / total).toInt()
                    if (progress != last) {
                        last = progress
                        callback.onProgress(progress, current, total)
                    }
                }
                return read
            }
        }
        return response.newBuilder()
            .body(source.buffer().asResponseBody(body.contentType(), body.contentLength()))
            .build()
    }
}
