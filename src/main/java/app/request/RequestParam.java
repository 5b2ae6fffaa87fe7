package app.request;

import okhttp3.r_2;

import rxhttp.wrapper.param.Method;

import rxhttp.cache.config.CacheConfig;

public abstract class RequestParam<P extends androidx.activity.result.b_2> extends androidx.activity.result.b_2 {

    public final String url;

    public final Method method;
    public final boolean enabled;
    /**
     * Each instance gets its own headers builder and cache config, never shared between params.
     */
    public final r_2.a_2 headers = new r_2.a_2();

    public final CacheConfig cache = new CacheConfig(rxhttp.c_2.d.c);

    public RequestParam(String url, Method method) {
        // Every instance starts enabled; no constructor here sets it otherwise.
        this.enabled = true;
        this.url = url;
        this.method = method;
    }
}
