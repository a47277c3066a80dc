/*
 * Base for the deletion pages: show does nothing by default, and hide reports the page's end to
 * GalmeRaLog under the runtime class name.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;

import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.greport.ghomelog.GalmeRaLog;

public abstract class BaseView {
    public void show(){

    }

    public String getPageName() {
        return this.getClass().getName();
    }

    public abstract void init(Context activity, DeleteAccountDialog deleDialog);

    public void hide() {
        GalmeRaLog.onPageEnd(getPageName());
    }

}
