/*
 * Base for turning an OkHttp ResponseBody into a Kotlin Result; the reported content length is
 * zero unless overridden.
 */
package app.http;

import java.io.IOException;

import kotlin.Result;
import okhttp3.ResponseBody;

/**
 * 数据解析
 */
public abstract class BodyConverter<T> {
    public long getContentLength() {
        return 0L;
    }

    public abstract Result<T> convert(ResponseBody body) throws IOException;
}
