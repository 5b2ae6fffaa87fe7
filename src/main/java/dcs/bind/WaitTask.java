/*
 * Continuation that DcsBindHelper.scheduleBindTask chains after the previous wait. It runs
 * whatever the earlier task's outcome was, blocks on the helper's lock until the next notifyAll
 * from onServiceConnected, and returns Boolean.TRUE.
 */
package dcs.bind;

import bolts.Continuation;
import bolts.Task;

/**
 * ============================================================================
 *
 * 描    述：等待DCS客户端正常启动，属于Blocking Mode
 * <p>
 * ============================================================================
 */
public final class WaitTask implements Continuation {

    public final DcsBindHelper helper;

    public WaitTask(DcsBindHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object then(Task task) {
        try {
            //----------------------------------------------------------------------
            DcsBindHelper helper = this.helper;
            //----------------------------------------------------------------------
            synchronized (helper.lock) {
                helper.lock.wait();
            }
            return Boolean.TRUE;
        } catch (Throwable thrown) {
            // Rethrows InterruptedException and other errors unwrapped, even though then
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into no check, and callers infer T as an unchecked type, so
        // the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
