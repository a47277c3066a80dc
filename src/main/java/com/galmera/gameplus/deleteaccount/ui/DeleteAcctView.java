/*
 * Base for the deletion-dialog pages. init stores the shared dialog that subclasses draw into,
 * show and hide do nothing unless overridden, and every page must handle Back.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;

import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;

public abstract class DeleteAcctView {
    public DeleteAccountDialog deleDialog;

    public void init(Context context, DeleteAccountDialog deleDialog) {
        this.deleDialog = deleDialog;
    }

    public void show() {}

    public String getPageName() {
        return getClass().getName();
    }

    public abstract void onClickAndroidBack();

    public void hide() {}
}
