/*
 * Runs the delayed rebind messages that DcsBindHelper.decideRebind posts to its Handler, acting on
 * the helper's state on the handler's thread.
 */
package dcs.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import util.LogUtils;

/**
 * 处理重新绑定的消息：333 直接重新绑定，334 先解绑再重新绑定
 */
public final class DcsHandlerCallback implements Handler.Callback {

    public final DcsBindHelper helper;

    public DcsHandlerCallback(DcsBindHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean handleMessage(Message msg) {
        DcsBindHelper helper = this.helper;
        //----------------------------------------------------------------------
        switch (msg.what) {
            case 333: {
                // Default mode suppresses the rebind; DcsEngine.bindDcs always switches the mode
                // to blocking.
                if(helper.bindMode != DcsBindHelper.BIND_MODE_DEFAULT) {
                    helper.startBind();
                }
                break;
            }
            // NEED_UNBIND is set before unbinding so that the disconnect callback can reset to the
            // initial state instead of treating it as an error.
            case 334: {
                Context context = helper.appContext;
                // With no context the message is still consumed, returning true, without unbinding
                // or binding.
                if (context == null) {
                    LogUtils.logInfo("BindHelper", helper.packageName + ", context has not been initialized");
                    return true;
                }
                helper.bindState = DcsBindHelper.NEED_UNBIND;
                helper.unbind(context);

                if(helper.bindMode != DcsBindHelper.BIND_MODE_DEFAULT) {
                    helper.startBind();
                }
                break;
            }

            default:
                // Returning false lets the Handler pass unknown codes to its own handleMessage.
                return false;
        }
        return true;
    }
}
