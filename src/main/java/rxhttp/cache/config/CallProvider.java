/*
 * Interface offering two ways of obtaining an OkHttp Call.
 */
package rxhttp.cache.config;

import okhttp3.Call;

/**
 * 获取Call
 */
public interface CallProvider {

    Call newCall();

    Call get();
}
