/*
 * Adapts a Runnable to a bolts Continuation: when the preceding Task finishes, then runs the
 * Runnable regardless of that task's result and returns Boolean.TRUE.
 */
package dcs.bind;

import bolts.Continuation;
import bolts.Task;

/**
 * ============================================================================
 *
 * 描    述：实现Runnable接口的通用任务对象
 *
 * ============================================================================
 */
public final class RunnableTask implements Continuation {

    public final Runnable runnable;

    public RunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Object then(Task task) {
        runnable.run();
        return Boolean.TRUE;
    }
}
