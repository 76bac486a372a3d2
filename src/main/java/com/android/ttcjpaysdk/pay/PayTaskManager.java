/*
 * Process-wide factory and registry for payment tasks. createTask parses the order JSON, picks the
 * WeChat or Alipay task from its pay way, and records it as the current task. WeChat tasks are
 * also kept in a map keyed by prepay id. removeTask, called by BasePayTask on finish or on a
 * failed start, clears both.
 */
package com.android.ttcjpaysdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public final class PayTaskManager {

    /**
     * Holds WeChat tasks only, keyed by prepay id; a later order with the same prepay id replaces
     * the earlier entry.
     */
    private Map<String, PayTask> taskMap;
    private PayTask currentTask;

    public PayTaskManager() {
        taskMap = new HashMap<String, PayTask>();
        new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the latest task from createTask until removeTask clears it. Returns null when the
     * last creation threw or chose no channel.
     */
    public PayTask getCurrentTask() {
        return currentTask;
    }

    // 单例模式
    public static PayTaskManager getInstance() {
        if (instance == null) {
            instance = new PayTaskManager();
        }
        return instance;
    }

    public PayTask createTask(Activity activity, IWXAPI wxapi, String payOrderInfo,
                              PayCallback callback) throws WxNotInstalledException,
            WxNotSupportedException {
        currentTask = null;
        return createTaskFromInfo(activity, wxapi,
                PayOrderInfo.parse(payOrderInfo), callback);
    }

    private PayTask createTaskFromInfo(Activity activity,
                                       IWXAPI wxapi,
                                       PayOrderInfo payOrderInfo,
                                       PayCallback callback) throws WxNotInstalledException, WxNotSupportedException {
        currentTask = null;
        if (payOrderInfo != null) {
            int payChannelType = payOrderInfo.payWay;
            // Any way besides 1 (WeChat) and 2 (Alipay) is reported as unsupported, including 0
            // from a parse failure.
            if (payChannelType != 2 && payChannelType != 1) {
                throw new WxNotSupportedException();
            }
            if (payChannelType == 1) {
                // A null wxapi, as when PayBridge got no appId, counts as not installed.
                if (wxapi == null || !wxapi.isWXAppInstalled()) {
                    throw new WxNotInstalledException();
                }
                WxPayTask wxPayTask = new WxPayTask(wxapi,
                        payOrderInfo, callback);
                currentTask = wxPayTask;
                taskMap.put(payOrderInfo.prepayId, currentTask);
            } else if (payChannelType == 2 && activity != null) {
                AlipayTask alipayTask = new AlipayTask(activity,
                        payOrderInfo, callback);
                currentTask = alipayTask;
            }
        }
        return currentTask;
    }

    public void removeTask(PayTask task) {
        // Clears currentTask only when it is this same instance, so removing an older task does not
        // drop a newer current one.
        if (task == currentTask) {
            currentTask = null;
        }
        // Only WeChat tasks sit in the map, so Alipay tasks need only the current-task check.
        if (task instanceof WxPayTask) {
            WxPayTask wxPayTask = (WxPayTask) task;
            String prepayid = wxPayTask.getPrepayId();
            taskMap.remove(prepayid);
        }
    }

    /**
     * Shared by every getInstance caller for the life of the process.
     */
    private static PayTaskManager instance = null;
}
