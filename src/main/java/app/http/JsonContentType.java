/*
 * Extends the RxHttp converter contract with one shared JSON media type constant.
 */
package app.http;

import okhttp3.MediaType;

import rxhttp.wrapper.callback.IConverter;

public interface JsonContentType extends IConverter {
    MediaType jsonType = MediaType.get("application/json; charset=UTF-8");
}
