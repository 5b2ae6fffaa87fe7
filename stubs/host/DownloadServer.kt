// Stand-in for the catalogue's download server: okhttp's MockWebServer on 127.0.0.1 serving the
// files of stubs/files by name, answering a "Range: bytes=N-" request with 206 and the rest of the
// file. bytesPerPeriod slows the body down (bytes each 10 ms), 0 sends it at once.
package host

import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class DownloadServer(private val dir: File = File("stubs/files")) {
    val server = MockWebServer()

    @Volatile
    var bytesPerPeriod = 0L

    fun start(): DownloadServer {
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun url(name: String): String = server.url("/$name").toString()

    fun shutdown() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        val file = File(dir, request.requestUrl?.encodedPath?.removePrefix("/") ?: "")
        if (!file.isFile) return MockResponse().setResponseCode(404)
        val bytes = file.readBytes()
        val start = request.getHeader("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
        val response = MockResponse().setBody(Buffer().write(bytes, start, bytes.size - start))
        if (start > 0) {
            response.setResponseCode(206).setHeader("Content-Range", "bytes $start-${bytes.size - 1}/${bytes.size}")
        }
        if (bytesPerPeriod > 0) response.throttleBody(bytesPerPeriod, 10, TimeUnit.MILLISECONDS)
        return response
    }
}
