// Stand-in for RxHttp's FileOutputStreamFactory (RxHttp is not served): the file a download is
// written to, appended to when the server answers a Range request with 206.
package rxhttp.wrapper.callback

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import okhttp3.Response

class FileOutputStreamFactory(val localPath: String) {
    fun getOutputStream(response: Response): OutputStream {
        val file = File(localPath)
        file.parentFile?.mkdirs()
        return FileOutputStream(file, response.code == 206)
    }
}
