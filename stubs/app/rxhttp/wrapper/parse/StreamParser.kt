// Stand-in for RxHttp's StreamParser (RxHttp is not served): writes a response body through an
// output factory and returns the file's path.
package rxhttp.wrapper.parse

import okhttp3.Response
import rxhttp.wrapper.callback.FileOutputStreamFactory
import rxhttp.wrapper.exception.HttpStatusCodeException

class StreamParser<T>(private val osFactory: FileOutputStreamFactory) {
    @Suppress("UNCHECKED_CAST")
    fun onParse(response: Response): T {
        if (!response.isSuccessful) throw HttpStatusCodeException(response)
        osFactory.getOutputStream(response).use { out -> response.body!!.byteStream().copyTo(out) }
        return osFactory.localPath as T
    }
}
