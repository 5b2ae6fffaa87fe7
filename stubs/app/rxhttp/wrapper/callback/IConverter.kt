// Stand-in for RxHttp's IConverter (RxHttp is not served): the converter type a request is tagged
// with. No code here converts through it.
package rxhttp.wrapper.callback

interface IConverter
