/*
 * Base for login pages: show and hide log page start and end under getPageName, which defaults to
 * the runtime class name, while getPageId stays the class name even when a subclass renames the
 * page.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;

import com.galmera.gameplus.login.LoginDialog;
import com.greport.ghomelog.GalmeRaLog;

public abstract class BaseView {
    public abstract void init(Activity ctx, LoginDialog loginDialog);

    public void show() {
        GalmeRaLog.onPageStart(getPageName());
    }

    public String getPageName() {
        Class<? extends BaseView> cls = this.getClass();
        return (cls != null) ? cls.getName() : "";
    }

    public String getPageId() {
        return this.getClass().getName();
    }

    public void hide() {
        GalmeRaLog.onPageEnd(getPageName());
    }
}
