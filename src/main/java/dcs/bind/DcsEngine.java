/*
 * Sets up process-wide state for talking to the service and starts the bind. The constructor
 * stores the application context in ContextHolder, creates the shared EngineCesReporterHolder once
 * and builds a single-thread scheduler whose thread comes from SingleThreadFactory. It also caches
 * the pid. bindDcs checks the helper's mode, switches it to blocking and calls startBind.
 */
package dcs.bind;

import android.content.Context;

import com.baidu.duer.common.utils.ContextHolder;
import com.baidu.duershow.dcs.engine.internal.utils.EngineCesReporterHolder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class DcsEngine {

    //--------------------------------------------------------------------------
    //                              主要流程
    //--------------------------------------------------------------------------
    /**
     * 构造方法
     */
    public DcsEngine(Context context, DcsBindHelper bindHelper) {
        final Context appContext = context.getApplicationContext();
        //----------------------------------------------------------------------
        this.bindHelper = bindHelper;
        //----------------------------------------------------------------------
        ContextHolder.context = appContext.getApplicationContext();
        // Double-checked creation: only the first engine in the process creates the reporter, and
        // later engines reuse it.
        if (EngineCesReporterHolder.instance == null) {
            synchronized (EngineCesReporterHolder.class) {
                if (EngineCesReporterHolder.instance == null) {
                    EngineCesReporterHolder.instance = new EngineCesReporterHolder();
                }
            }
        }
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new SingleThreadFactory());
        //----------------------------------------------------------------------
        this.pid = android.os.Process.myPid();
    }

    /** 启动同DCS客户端之间的Bind过程 */
    public void bindDcs() {
        // Non-blocking and inner modes throw IllegalArgumentException unless the package is the
        // launcher. The mode is then forced to blocking in every case, so a launcher set to inner
        // still binds in blocking mode.
        if (!"com.baidu.launcher".equals(bindHelper.packageName)
                && (bindHelper.bindMode == DcsBindHelper.BIND_MODE_NOBLOCKING || bindHelper.bindMode == DcsBindHelper.BIND_MODE_INNER)) {
            throw new IllegalArgumentException("BIND_FORCE and BIND_INNER only used for Launcher!");
        }
        // 改变Bind Mode
        if (bindHelper.bindMode != DcsBindHelper.BIND_MODE_BLOCKING)
            bindHelper.bindMode = DcsBindHelper.BIND_MODE_BLOCKING;
        // 开始绑定
        bindHelper.startBind();
    }

    public final DcsBindHelper bindHelper;
    // 启动单线程池
    public final ScheduledExecutorService scheduler;
    // 缓存app运行的进程Id
    public final int pid;

    /////////////////////////////////////////
}
