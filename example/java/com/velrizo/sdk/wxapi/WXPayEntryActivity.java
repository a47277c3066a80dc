package com.velrizo.sdk.wxapi;

import com.velrizo.sdk.common.GHomeWXPayActivity;

/** 微信支付结果页：微信只启动 <包名>.wxapi.WXPayEntryActivity，由 SDK 的 GHomeWXPayActivity 处理结果。 */
public class WXPayEntryActivity extends GHomeWXPayActivity {
}
