/*
 * Sends one custom event to the bound service when run. The constructor fixes event type 101, puts
 * useCustomReport into dialogId and customReportData into payload, and leaves the other strings
 * empty. run wraps these values with the engine's pid in a DcsEventIpcBundle and calls
 * reportDcsEvent.
 */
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
     * The six string fields of the event bundle; only dialogId and payload carry data.
     */
    public final String namespace, eventName, messageId, dialogId, extra, payload;

    public ReportEventTask(DcsEngine engine,
                           String useCustomReport,
                           String customReportData) {
        this.engine = engine;
        this.eventType = 101;
        this.namespace = "";
        this.eventName = "";
        this.messageId = "";
        this.dialogId = useCustomReport;
        this.extra = "";
        this.payload = customReportData;
    }

    @Override
    public void run() {
        try {
            DcsEventIpcBundle bundle = new DcsEventIpcBundle(engine.pid, eventType,
                    namespace, eventName, messageId, dialogId, extra, payload);
            // The binder is read from the helper at run time, so the task uses whichever service
            // is current; if none is bound or the call fails, the error is only logged.
            engine.bindHelper.dcsService.reportDcsEvent(bundle);

        } catch (Exception e) {
            LogUtils.logError("DcsEngine", "reportDcsEvent error:" + e.getMessage());
        }
    }
}
