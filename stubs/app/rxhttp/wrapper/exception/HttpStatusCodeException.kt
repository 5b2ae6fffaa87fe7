// Stand-in for RxHttp's HttpStatusCodeException (RxHttp is not served): a response whose status
// is not 2xx.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

class HttpStatusCodeException(response: Response) :
    IOException("${response.code} ${response.message} ${response.request.url}") {
    val statusCode: Int = response.code
}
