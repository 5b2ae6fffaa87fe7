/*
 * Binds the app to a remote service and keeps that binding alive. startBind picks the target
 * package and flags from bindMode, fills an Intent with the caller's identity and passes this
 * object to bindService as the ServiceConnection. The connection callbacks move bindState between
 * the codes below. On connect, the binder is wrapped, the engine is started with the listeners
 * bundle, version info is read, bindCallback is told and threads waiting on lock are woken. On a
 * disconnect, a dead binding or a null binding, decideRebind posts a delayed message 333 or 334,
 * and DcsHandlerCallback turns it into a rebind. While an UpgradeManager is installing, rebinds
 * and unbound notices are held back, and a disconnect advances its state.
 */
package dcs.bind;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.text.TextUtils;

import aidl.IDcsIpcInterfaceV2;
import app.upgrade.UpgradeManager;
import bolts.Task;
import helper.AppDataHelper;
import listener.BindCallback;
import util.LogUtils;

import com.baidu.duershow.dcs.common.ipcbundle.to.operation.AcqInfoIpcBundle;
import com.baidu.duershow.dcs.init.DcsVersionInfo;

import java.util.Random;

import org.json.JSONObject;

public final class DcsBindHelper implements ServiceConnection {

    //--------------------------------------------------------------------------
    //                              绑定BaiduDCS Client相关变量
    //--------------------------------------------------------------------------
    // 主要的context
    public final Context appContext;
    // App的包名
    public final String packageName;
    // 应用在做绑定服务时同步处理
    public final Object lock = new Object();
    // 当前进程的id
    public final int pid;
    // 绑定BaiduDCS的mode
    public int bindMode = BIND_MODE_DEFAULT;
    // 绑定服务的mode
    static final int BIND_MODE_DEFAULT   = 0;
    /**
     * DcsEngine.bindDcs always switches to this mode; DcsHandlerCallback skips rebinding while the
     * mode is still the default 0.
     */
    static final int BIND_MODE_BLOCKING  = 1;
    /**
     * Non-blocking binds the service package with BIND_AUTO_CREATE; DcsEngine.bindDcs accepts it
     * only for the launcher package.
     */
    static final int BIND_MODE_NOBLOCKING  = 2;
    /**
     * Inner mode binds the app's own package instead of the service package, also with
     * BIND_AUTO_CREATE.
     */
    static final int BIND_MODE_INNER  = 3;
    // 自定义的Package名称
    public String customPackage = "";
    // 绑定的状态
    public int bindState = INITIALIZE;
    /**
     * BINDING_WAIT and BOUND make startBind return at once, so no second bind is issued while one
     * is pending or live.
     */
    private static final int BINDING_WAIT   = 347; // 正在绑定
    public static final int BOUND          = 348; // 已成功绑定
    /**
     * Set on an unexpected disconnect; decideRebind answers it with message 333 after a delay.
     */
    private static final int BIND_ERROR     = 349; // 被迫解绑，需要重连
    /**
     * NULL_BINDING and DIED_BINDING lead to message 334, which unbinds before binding again.
     */
    private static final int NULL_BINDING   = 350; // 绑定位null，即对面onBind()返回null
    private static final int DIED_BINDING   = 351; // 绑定已失效
    /**
     * Set by DcsHandlerCallback just before a deliberate unbind, so onServiceDisconnected goes
     * back to INITIALIZE rather than BIND_ERROR.
     */
    public static final int NEED_UNBIND    = 352; // 需要先解绑
    // 升级状态
    private static final int UPGRADE_INITIALIZE             = 445;
    /**
     * Compared against UpgradeManager.upgradeState; these four install states suppress rebinding
     * in decideRebind and the onUnbound notice in notifyUser.
     */
    private static final int UPGRADE_INSTALLING             = 447;
    /**
     * onServiceDisconnected moves INSTALLING to INSTALLING_RETRYING and INSTALL_RETRYING to
     * INSTALL_RETRY_RETRYING.
     */
    private static final int UPGRADE_INSTALLING_RETRYING    = 448;
    private static final int UPGRADE_INSTALL_RETRYING       = 450;
    private static final int UPGRADE_INSTALL_RETRY_RETRYING = 451;
    // 绑定结果的回调
    public BindCallback bindCallback;
    // 等待绑定服务
    public Task<Boolean> bindTask;
    // DcsUpgrade
    public UpgradeManager upgrade;
    // 绑定服务的handler
    public final Handler handler;
    // 连接DCS-CLIENT-SDK是否需要重新连接
    public boolean needRebind;
    // DCS-CLIENT-SDK服务的binder桥
    public IDcsIpcInterfaceV2 dcsService;
    // 交给DCS服务的指令监听者（binder）
    public final Bundle listeners = new Bundle();

    //--------------------------------------------------------------------------
    //                              主要流程
    //--------------------------------------------------------------------------
    /**
     * 构造器
     */
    public DcsBindHelper(Context context) {
        // The application context does not tie the helper to a shorter-lived context such as an
        // Activity, and DcsHandlerCallback later unbinds with this same context.
        this.appContext = context.getApplicationContext();

        this.packageName = context.getPackageName();
        // The pid is also the first field of each AcqInfoIpcBundle sent on connect.
        this.pid = android.os.Process.myPid();
        // The Handler uses the looper of the constructing thread, so delayed rebind messages run
        // there, and the constructor needs a thread that has a Looper.
        this.handler = new Handler(new DcsHandlerCallback(this));
    }

    /** 检查是否需要rebind */
    public void decideRebind() {
        // 需要判断升级状态
        int upgradeState = (upgrade != null) ? upgrade.upgradeState : UPGRADE_INITIALIZE;
        LogUtils.logInfo("BindHelper", packageName + ", decideRebind by bindState = " + LogUtils.bindStateName(bindState)
                + "; upgradeState = " + AppDataHelper.upgradeStateName(upgradeState));
        // While an upgrade is installing (or retrying after the disconnect it causes), no rebind
        // is scheduled, so the service can restart without competing binds.
        if (upgradeState == UPGRADE_INSTALLING || upgradeState == UPGRADE_INSTALLING_RETRYING
                || upgradeState == UPGRADE_INSTALL_RETRYING || upgradeState == UPGRADE_INSTALL_RETRY_RETRYING) {
            return;
        }

        // 获取Message
        Message msg = Message.obtain();

        // Worked delays: BIND_ERROR in an ordinary app waits 1000 + nextInt(500), so 1000 to 1499
        // ms; NULL_BINDING or DIED_BINDING waits 1500 to 1999 ms; the launcher package waits a
        // flat 500 ms in both cases.
        long delayMills = 0;
        switch (this.bindState) {
            case BIND_ERROR:
                msg.what = 333;
                // Removing a pending 333 first keeps at most one plain rebind queued when errors
                // repeat.
                handler.removeMessages(333);
                if ("com.baidu.launcher".equals(packageName)) {
                    // 如果是Launcher，Rebind时间间隔500ms
                    delayMills = 500;
                } else {
                    // 普通app，Rebind时间间隔1000ms加上一个0~500ms的值
                    delayMills = 1000;
                    try {
                        // An unseeded Random adds a different extra delay each time, spreading
                        // clients apart.
                        delayMills += new Random().nextInt(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case NULL_BINDING:
            case DIED_BINDING:
                // Both codes are cleared so that an earlier plain rebind cannot run ahead of this
                // unbind-then-bind message.
                handler.removeMessages(333);
                handler.removeMessages(334);
                // Code 334 unbinds before rebinding; the delay is 1500ms plus a random offset,
                // or 500ms for the launcher.
                msg.what = 334;
                if ("com.baidu.launcher".equals(packageName)) {
                    delayMills = 500;
                } else {
                    delayMills = 1500;
                    try {
                        delayMills += new Random().nextInt(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // INITIALIZE, BINDING_WAIT, BOUND and NEED_UNBIND post nothing.
            default: return;
        }
        handler.sendMessageDelayed(msg, delayMills);
    }

    /** 按绑定状态通知回调 */
    public void notifyUser() {
        // Logging comes before the bindCallback check, so state changes are traced even when no
        // callback is set.
        boolean hasUpgrade = upgrade != null;
        int upgradeState = hasUpgrade ? upgrade.upgradeState : UPGRADE_INITIALIZE;
        LogUtils.logInfo("BindHelper", packageName + ", notifyUser bindState = " + LogUtils.bindStateName(bindState)
                + "; upgradeState = " + AppDataHelper.upgradeStateName(upgradeState));
        if (bindCallback == null) {
            return;
        }
        try {
            // BOUND calls onBound, BINDING_WAIT calls onBindStatus(2) and NULL_BINDING calls
            // onBindStatus(1); DIED_BINDING and NEED_UNBIND produce no call.
            switch (bindState) {
                case BOUND:
                    bindCallback.onBound();
                    break;
                case BINDING_WAIT:
                    bindCallback.onBindStatus(2);
                    break;
                case NULL_BINDING:
                    bindCallback.onBindStatus(1);
                    break;
            }
            // BIND_ERROR reports onUnbound only when no install is in progress, so a service
            // restart during an upgrade is not shown to the app as an unbind.
            if (bindState == BIND_ERROR) {
                if (upgradeState != UPGRADE_INSTALLING && upgradeState != UPGRADE_INSTALLING_RETRYING
                        && upgradeState != UPGRADE_INSTALL_RETRYING && upgradeState != UPGRADE_INSTALL_RETRY_RETRYING) {
                    bindCallback.onUnbound();
                }
            } else if(bindState == INITIALIZE) {
                // INITIALIZE is reached by a failed startBind or a deliberate unbind, and it also
                // reports onUnbound.
                bindCallback.onUnbound();
            }
        } catch (Exception e) {
            // Exceptions from the app's callback are logged and swallowed, so they never escape
            // into the connection callbacks that call this method.
            String msg = packageName + ", notify bind call back error:" + e.getMessage();
            LogUtils.logError("BindHelper", msg);
        }
    }

    /** 开始同DCS客户端建立绑定服务 */
    public void startBind() {
        //----------------------------------------------------------------------
        final Context context = this.appContext;
        //----------------------------------------------------------------------
        String tid = Thread.currentThread().getName();
        String bindStateName = LogUtils.bindStateName(this.bindState);
        LogUtils.logInfo("BindHelper", packageName + ", start to bind Dcs Process with mode = " + this.bindMode
                + ", tid=" + tid + "; bindState=" + bindStateName);

        if (this.bindState == BINDING_WAIT || this.bindState == BOUND) {
            LogUtils.logInfo("BindHelper", packageName + ", already doing binding, return");
            return;
        }
        // The state is set before bindService, so a call made while the bind is pending returns at
        // the check above.
        this.bindState = BINDING_WAIT;

        // 绑定DCS服务的包名、flags
        String pkg;
        int flags;

        // 按绑定模式选择包名和flags
        switch(bindMode) {
            // Blocking and default modes use BIND_IMPORTANT without BIND_AUTO_CREATE, so this bind
            // does not create the service itself.
            case BIND_MODE_BLOCKING:
                pkg = "com.baidu.duershow.dcs";
                flags = Context.BIND_IMPORTANT;
                break;
            case BIND_MODE_NOBLOCKING:
                pkg = "com.baidu.duershow.dcs";
                flags = Context.BIND_AUTO_CREATE;
                break;
            case BIND_MODE_INNER:
                pkg = this.packageName;
                flags = Context.BIND_AUTO_CREATE;
                break;
            default:
                pkg = "com.baidu.duershow.dcs";
                flags = Context.BIND_IMPORTANT;
        }

        // A non-empty customPackage replaces the package chosen above but keeps the flags from the
        // mode.
        if(!TextUtils.isEmpty(this.customPackage)){
            pkg = this.customPackage;
        }

        try {
            Intent intent = new Intent();
            intent.setPackage(pkg);
            intent.setData(Uri.parse("pkg://" + this.packageName + ":" + android.os.Process.myPid()));
            intent.setAction("com.baidu.duer.dcs.service.DcsRemoteService.ACTION");
            intent.putExtra("version_name", "111");
            intent.putExtra("version_code", 0);
            intent.putExtra("client_name", this.packageName);
            final Bundle bundle = new Bundle();
            bundle.putInt("pid", android.os.Process.myPid());
            bundle.putString("packageName", TextUtils.isEmpty("") ? packageName : "");
            // getPackageInfo throws NameNotFoundException for an unknown package, and that lands
            // in the catch below, as a refused bind does.
            bundle.putInt("versionCode", context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
            intent.putExtra("clientInfo", bundle);
            // A refused bind takes the failure path below, so the state does not stay BINDING_WAIT.
            if (!context.bindService(intent, this, flags)) throw new IllegalStateException("bind refused");

        } catch (Exception e) {
            String msg = packageName + ", binding exception:" + e.getMessage();
            LogUtils.logError("BindHelper", msg);
            // Resetting to INITIALIZE lets a later startBind pass the state check, and notifyUser
            // then reports onUnbound.
            this.bindState = INITIALIZE;
            notifyUser();
        }
    }

    /** 解绑 */
    public void unbind(Context context) {
        LogUtils.logInfo("BindHelper", packageName + ", start to unbind Dcs Process");
        try {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered; the exception is logged and ignored, so a repeated unbind only logs.
            context.unbindService(this);
        } catch (Exception e) {
            LogUtils.logError("BindHelper", "unbindService error");
        }
    }

    /** 绑定DCS服务后首先启动DCS引擎 */
    public void startEngine() {
        //----------------------------------------------------------------------
        final IDcsIpcInterfaceV2 dcsService = this.dcsService;
        final String packageName = this.packageName;
        //----------------------------------------------------------------------
        try {
            PackageManager pm = appContext.getPackageManager();
            // app_info is a JSON string carrying app_pid, version_code and package_name.
            JSONObject o = new JSONObject();
            o.put("app_pid", android.os.Process.myPid());
            o.put("version_code", pm.getPackageInfo(packageName, 0).versionCode);
            o.put("package_name", packageName);
            Bundle b = new Bundle();
            b.putString("app_info", o.toString());
            // putAll copies every listener entry into the same Bundle, so an entry stored under
            // the key app_info would replace the JSON.
            b.putAll(listeners);
            dcsService.startDcsEngine(b);

        } catch (Exception e) {
            // Any failure, local or remote, is only logged, and onServiceConnected goes on to its
            // info requests.
            LogUtils.logError("BindHelper", packageName + ", startDcsEngine error:" + e.getMessage());
        }
    }

    /** 创建等待绑定完成的任务，已有任务时串联在其后 */
    public void scheduleBindTask() {
        // Waits run one after another: the first call starts WaitCallable on a background thread,
        // each later call chains a WaitTask after the current task, and the new task becomes
        // bindTask.
        Task<Boolean> current = this.bindTask;
        Task next;
        if (current == null) {
            WaitCallable callable = new WaitCallable(this);
            next = Task.callInBackground(callable);
        } else {
            // A chained wait starts only when the previous one returns, so one notifyAll wakes
            // just the waiter active at that moment; after two disconnects before a connect, the
            // second waiter begins on the first connect and ends on the next one.
            next = current.continueWith(new WaitTask(this), Task.BACKGROUND_EXECUTOR);
        }
        this.bindTask = next;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // decideRebind then queues message 334, which unbinds and binds again; notifyUser makes no
        // callback for DIED_BINDING.
        this.bindState = DIED_BINDING;
        LogUtils.logError("BindHelper", packageName + ", onBindingDied bindState:" + LogUtils.bindStateName(bindState));
        // needRebind makes the next successful connect call onRebound.
        this.needRebind = true;
        decideRebind();
        notifyUser();
    }

    @Override
    public void onNullBinding(ComponentName name) {
        // The service returned a null binder; message 334 follows, and notifyUser reports
        // onBindStatus(1).
        this.bindState = NULL_BINDING;
        this.needRebind = true;
        LogUtils.logError("BindHelper", packageName + ", onNullBinding bindState:" + LogUtils.bindStateName(bindState));
        decideRebind();
        notifyUser();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        try {
            LogUtils.logInfo("BindHelper", packageName + ", onServiceConnected" + " bindState:"
                    + LogUtils.bindStateName(bindState) + "， service " + binder);

            IDcsIpcInterfaceV2 service;
            if (binder == null) {
                service = null;
            } else {
                // queryLocalInterface returns the object itself when the service runs in this
                // process; otherwise a Proxy forwards calls over the binder.
                IInterface local = binder.queryLocalInterface("com.baidu.duershow.dcs.aidl.IDcsIpcInterfaceV2");
                service = local != null && local instanceof IDcsIpcInterfaceV2
                        ? (IDcsIpcInterfaceV2) local : new IDcsIpcInterfaceV2.Stub.Proxy(binder);
            }
            this.dcsService = service;
            // BOUND is set before startEngine and notifyUser, so those steps and any re-entrant
            // startBind see the binding as live.
            this.bindState = BOUND;
            startEngine();
            {
                // Two info requests follow. Only the answer to 2001 is kept, parsed from JSON into
                // AppDataHelper.versionInfo; a null answer or a parse failure leaves versionInfo
                // null.
                AcqInfoIpcBundle bundle = new AcqInfoIpcBundle(pid, 2001);
                String versionInfoJson = dcsService.acquireInfo(bundle);
                AcqInfoIpcBundle bundle2 = new AcqInfoIpcBundle(pid, 2002);
                dcsService.acquireInfo(bundle2);
                AppDataHelper.versionInfo = null;
                synchronized (AppDataHelper.class) {
                    if (AppDataHelper.versionInfo == null && versionInfoJson != null) {
                        try {
                            AppDataHelper.versionInfo = (DcsVersionInfo) AppDataHelper.fromJson(versionInfoJson, DcsVersionInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            notifyUser();
            // notifyAll wakes every thread blocked on this lock in WaitCallable or WaitTask, which
            // completes the pending bindTask.
            synchronized (lock) {
                lock.notifyAll();
            }
            if (this.needRebind) {
                // Without a bindCallback only the flag is cleared, and the upgrade below still hears
                // of the connect.
                if (bindCallback != null) bindCallback.onRebound();
                this.needRebind = false;
            }
            if (upgrade != null) {
                // The upgrade manager receives the new service binder after the app has been
                // notified.
                upgrade.onDcsBindConnected(dcsService);
            }
        } catch (Exception e) {
            // An exception skips the remaining steps and is logged, not rethrown to the framework.
            String msg = packageName + ", onServiceConnected error " + e.getMessage();
            LogUtils.logError("BindHelper", msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // NEED_UNBIND means the disconnect came from DcsHandlerCallback's deliberate unbind; any
        // other disconnect is an error and also starts a new bind waiter.
        if (bindState == NEED_UNBIND) {
            bindState = INITIALIZE;
        } else {
            bindState = BIND_ERROR;
            scheduleBindTask();
        }
        String msg = packageName + ", onServiceDisconnected bindState:" + LogUtils.bindStateName(bindState);
        LogUtils.logInfo("BindHelper", msg);
        if (upgrade != null) {
            // 准确获取当前升级状态
            int upgradeState = upgrade.upgradeState;
            // Only the two install states advance to their retrying forms, and each sends a
            // broadcast with off=true so wake-up stays disabled while the service restarts; other
            // upgrade states are left as they are.
            switch(upgradeState) {
                case UPGRADE_INSTALLING: {
                    upgradeState = UPGRADE_INSTALLING_RETRYING;
                    upgrade.upgradeState = upgradeState;
                    LogUtils.logInfo("UpgradeManager", "onDcsBindDisconnected UpgradeState:" + AppDataHelper.upgradeStateName(upgradeState));
                    LogUtils.logInfo("UpgradeManager", "disableWakeupWhenDcsUpgrade");
                    Intent wakeOff = new Intent("android.media.ACTION_DCS_UPGRADE_DISABLE_WAKE_UP");
                    wakeOff.putExtra("off", true);
                    upgrade.appContext.sendBroadcast(wakeOff);
                    break;
                }
                case UPGRADE_INSTALL_RETRYING: {
                    upgradeState = UPGRADE_INSTALL_RETRY_RETRYING;
                    upgrade.upgradeState = upgradeState;
                    LogUtils.logInfo("UpgradeManager", "onDcsBindDisconnected UpgradeState:" + AppDataHelper.upgradeStateName(upgradeState));
                    LogUtils.logInfo("UpgradeManager", "disableWakeupWhenDcsUpgrade");
                    Intent wakeOff = new Intent("android.media.ACTION_DCS_UPGRADE_DISABLE_WAKE_UP");
                    wakeOff.putExtra("off", true);
                    upgrade.appContext.sendBroadcast(wakeOff);
                    break;
                }
                default:
                    break;
            }
        }
        // decideRebind runs after the upgrade state has advanced, so a disconnect during an
        // install posts no rebind; otherwise BIND_ERROR gets message 333 and INITIALIZE gets none.
        needRebind = true;
        decideRebind();
        notifyUser();
    }

    /////////////////////////////////////////

    //--------------------------------------------------------------------------
    //                              DEFINITIONS
    //--------------------------------------------------------------------------
    private static final int INITIALIZE     = 345; // 未绑定服务
}
