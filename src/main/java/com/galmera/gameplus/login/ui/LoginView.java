/*
 * Base for login pages shown inside a LoginDialog: init stores the activity weakly along with the
 * dialog, and subclasses use both in show. Each subclass must say what Android Back does.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginDialog;

import java.lang.ref.WeakReference;

public abstract class LoginView extends BaseView {

    /**
     * Weak, so a page does not keep the activity alive; users must check ctx.get() for null.
     */
    public WeakReference<Activity> ctx;
    public LoginDialog loginDialog;

    @Override
    public void init(Activity base, LoginDialog loginDialog) {
        ctx = new WeakReference<>(base);
        this.loginDialog = loginDialog;
    }


    public void goBrowserRegister() {
        // Does nothing before init or once the activity is gone.
        if (ctx == null || ctx.get() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Config.ptAccountRegisterUrl));
        ctx.get().startActivity(intent);
    }

    public abstract void onClickAndroidBack();

}
