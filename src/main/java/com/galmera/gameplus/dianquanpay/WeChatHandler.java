/*
 * Runs on the main looper and turns a WeChat pay errCode, carried in what, into a call on an
 * ExitPayActivityEvent. The listener is held weakly, so the handler does not keep a finished page
 * alive; once the listener is collected, each message does nothing.
 */
package com.galmera.gameplus.dianquanpay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 微信支付结果（what = 微信errCode）转为点券支付结果：0成功，-2取消，其他失败
 */
public class WeChatHandler extends Handler {
    private final WeakReference<ExitPayActivityEvent> listener;

    public WeChatHandler(ExitPayActivityEvent listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        ExitPayActivityEvent event = listener.get();
        if (event == null) {
            return;
        }
        if (msg.what == 0) {
            event.onEvent(0, "", "wxPaySuccessClose", "");
        } else if (msg.what == -2) {
            event.onEvent(-10869609, "", "wxPayCancelClose", "");
        } else {
            event.onEvent(-10869604, "", "wxPayFailClose", "");
        }
    }
}
