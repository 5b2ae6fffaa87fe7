package rxhttp.cache.config;

import okhttp3.t_2;

/**
 * 获取Call
 */
public interface CallProvider {

    /**
     * Makes a new call each time it is invoked.
     */
    t_2 newCall();

    /**
     * Returns a call without stating whether it is new.
     */
    t_2 get();
}
