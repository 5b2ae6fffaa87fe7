package dcs.bind;

import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.DcsEventIpcBundle;

import util.LogUtils;

/**
 * ============================================================================
 *
 * 描    述：向DCS服务上报事件
 * <p>
 * ============================================================================
 */
public final class ReportEventTask implements Runnable {

    public final DcsEngine engine;
    public final int eventType;
    /**
     * Six positional string fields sent in the event bundle; only arg4 and arg6 carry data.
     */
    public final String arg1, arg2, arg3, arg4, arg5, arg6;

    public ReportEventTask(DcsEngine engine,
                           String useCustomReport,
                           String customReportData) {
        this.engine = engine;
        // Event type 101 with custom report data; the other arguments are empty strings.
        this.eventType = 101;
        this.arg1 = "";
        this.arg2 = "";
        this.arg3 = "";
        this.arg4 = useCustomReport;
        this.arg5 = "";
        this.arg6 = customReportData;
    }

    @Override
    public void run() {
        //----------------------------------------------------------------------
        final int eventType = this.eventType;
        final String arg1 = this.arg1;
        final String arg2 = this.arg2;
        final String arg3 = this.arg3;
        final String arg4 = this.arg4;
        final String arg5 = this.arg5;
        final String arg6 = this.arg6;
        //----------------------------------------------------------------------
        final DcsEngine engine = this.engine;
        //----------------------------------------------------------------------
        try {
            DcsEventIpcBundle bundle = new DcsEventIpcBundle(engine.pid, eventType,
                    arg1, arg2, arg3, arg4, arg5, arg6);
            // Before the service connects, dcsService is null; the NPE that follows is caught, so
            // the event is lost and no retry is made.
            engine.bindHelper.dcsService.reportDcsEvent(bundle);

        } catch (Exception e) {
            // All failures are only logged, so the caller never learns that the report was lost.
            LogUtils.logError("DcsEngine", "reportDcsEvent error:" + e.getMessage());
        }
    }
}
