/*
 * Thread factory that names each thread it makes DCS_SDK_POOL_SINGLE; DcsEngine uses it for its
 * single-thread scheduler, so work on that scheduler runs under this name.
 */
package dcs.bind;

import java.util.concurrent.ThreadFactory;

/**
 * ============================================================================
 *
 * 描    述：为引擎提供一个担当SingleThreadExecutor的线程工厂
 * <p>
 * ============================================================================
 */
public final class SingleThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        Thread singleThreadForEngine = new Thread(runnable);
        singleThreadForEngine.setName("DCS_SDK_POOL_SINGLE");
        return singleThreadForEngine;
    }
}
