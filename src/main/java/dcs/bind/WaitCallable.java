/*
 * Background job started by DcsBindHelper.scheduleBindTask that blocks on the helper's lock until
 * onServiceConnected calls notifyAll, then returns true.
 */
package dcs.bind;

import java.util.concurrent.Callable;

/**
 * ============================================================================
 *
 * 描    述：等待DCS客户端正常启动，属于Blocking Mode
 * <p>
 * ============================================================================
 */
public final class WaitCallable implements Callable<Boolean> {

    public final DcsBindHelper helper;

    public WaitCallable(DcsBindHelper helper) {
        this.helper = helper;
    }

    @Override
    public Boolean call() throws InterruptedException {
        //----------------------------------------------------------------------
        DcsBindHelper helper = this.helper;
        //----------------------------------------------------------------------
        synchronized (helper.lock) {
            // wait releases the lock while blocked; an interrupt ends it with
            // InterruptedException, which faults the task.
            helper.lock.wait();
        }
        return true;
    }
}
