// Stand-in for RxHttp's Method (RxHttp is not served): the HTTP methods the app sends.
package rxhttp.wrapper.param

/**
 * Only GET here, while RxHttp's Method also has POST, PUT, DELETE and others.
 */
enum class Method {
    GET
}
