/*
 * Per-request cache settings: a fixed CacheMode, a maxAge that defaults to Long.MAX_VALUE and a
 * cacheKey that stays null until set; the second constructor copies all three from another config.
 */
package rxhttp.cache.config;

import rxhttp.wrapper.cache.CacheMode;

public final class CacheConfig {

    public final CacheMode cacheMode;
    public long maxAge = Long.MAX_VALUE;
    public String cacheKey;//存入缓存的key

    public CacheConfig(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public CacheConfig(CacheConfig cacheConfig) {
        this.cacheKey = cacheConfig.cacheKey;
        this.maxAge = cacheConfig.maxAge;
        this.cacheMode = cacheConfig.cacheMode;
    }
}
