// Stand-in for the H5 cashier SDK (com.gsk), joined to the project's dianquanpay cashier WebView.
package com.gsk.ui;

import android.app.Activity;
import android.content.Context;

import com.gsk.WxPayClickListener;
import com.gsk.api.GskWebApi;

/**
 * 普通收银台WebView：即点券收银台的WebViewGsk，JS桥换成com.gsk.api.GskWebApi
 */
public class WebViewGsk extends com.galmera.gameplus.dianquanpay.WebViewGsk {

    private static String galmeRaVersion = "";
    private static WxPayClickListener wxPayClickListener;

    public WebViewGsk(Context context) {
        super((Activity) context, null);
        // 同名对象替换父类加入的桥
        gskWebApi = new GskWebApi((Activity) context, this, wxPayClickListener);
        addJavascriptInterface(gskWebApi, JS_NAME);
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " GalmeRa/" + galmeRaVersion);
    }

    /**
     * SDK版本，加在之后创建的页面的User-Agent末尾
     */
    public static void setGalmeRaVersion(String version) {
        galmeRaVersion = version;
    }

    /**
     * 之后创建的页面点击微信支付时通知listener
     */
    public static void setWxPayClickListener(WxPayClickListener listener) {
        wxPayClickListener = listener;
    }

    /**
     * 这个替代品没有自己的加载提示，无需开关
     */
    public static void setLoadingEnable(boolean enable) {
    }

    /**
     * 返回键：页面有历史时后退并返回true
     */
    public boolean doBackKeyClick() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
