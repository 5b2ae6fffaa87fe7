/*
 * Keeps a request's url, method, header builder and cache settings together for subclasses to fill
 * in; url and method are fixed once the constructor runs, and enabled is always true.
 */
package app.request;

import okhttp3.Request;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.AbstractParam;

import rxhttp.wrapper.param.Method;

import rxhttp.cache.config.CacheConfig;

public abstract class RequestParam<P extends AbstractParam<P>> extends AbstractParam<P> {

    public final String url;

    public final Method method;
    public final boolean enabled;
    public final Request.Builder headers = new Request.Builder();

    /**
     * Each param gets its own CacheConfig, built from the global cache strategy at construction.
     */
    public final CacheConfig cache = new CacheConfig(RxHttpPlugins.getCacheStrategy());

    public RequestParam(String url, Method method) {
        this.enabled = true;
        this.url = url;
        this.method = method;
    }
}
