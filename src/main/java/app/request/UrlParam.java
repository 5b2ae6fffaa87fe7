package app.request;

import rxhttp.wrapper.param.Method;

public final class UrlParam extends RequestParam<UrlParam> {
    public UrlParam(String url, Method method) {
        super(url, method);
    }

    // Absolute http(s) urls are normalized by the url helper; anything else is returned as is
    @Override
    public String toString() {
        String url = this.url;
        // The prefix test matches both http and https, and any other url that merely begins with
        // "http".
        return url.startsWith("http")
                ? okhttp3.HttpUrl.get(url).toString()
                : url;
    }
}
