package app.http;

import java.io.IOException;

import okhttp3.t_2;
import results.Result;

/**
 * 数据解析
 */
public abstract class BodyConverter<T> {
    /**
     * Defaults to zero; subclasses that know the body length override it.
     */
    public long getContentLength() {
        return 0L;
    }

    public abstract Result<T> convert(t_2 body) throws IOException;
}
