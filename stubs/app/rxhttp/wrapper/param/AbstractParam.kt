// Stand-in for RxHttp's AbstractParam (RxHttp is not served): the base of the app's request params.
package rxhttp.wrapper.param

/**
 * Empty here, unlike RxHttp's AbstractParam, which holds the request's URL and method.
 */
abstract class AbstractParam<P>
