// Stand-in for RxHttp's ParseException (RxHttp is not served): a body the parser can't read, with
// the server's error code.
package rxhttp.wrapper.exception

import java.io.IOException

class ParseException(val errorCode: String, message: String?) : IOException(message)
