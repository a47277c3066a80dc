/*
 * Presents the activation-code page inside the shared login dialog and passes its actions to the
 * LoginController singleton. The hasBack flag chosen at construction controls both the on-screen
 * back arrow and the Android back key, while the close button always works. Tapping enter game
 * sends the trimmed code, this view and its context to doActivate, whose result callback here does
 * nothing.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;

public class ActivateView extends LoginView {
    /**
     * Set once in the constructor; when false, neither back path navigates back.
     */
    private final boolean hasBack;
    private EditText activateEt;
    public ActivateView(boolean hasBack) {
        this.hasBack = hasBack;
    }

    @Override
    public void onClickAndroidBack() {
        // Without a back target the system back key is ignored rather than passed to doBack.
        if (hasBack) {
            LoginController.getInstance().doBack();
        }
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx.get(), "gl_view_activate"));
        View backBtn = loginDialog.findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });
        // INVISIBLE, unlike GONE, keeps the arrow's space so the header layout does not shift.
        backBtn.setVisibility(hasBack? View.VISIBLE: View.INVISIBLE);
        loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });
        activateEt = loginDialog.findViewById(R.id.et_input_activate);
        TextView enterGameTv = loginDialog.findViewById(R.id.tv_activate_enter_game);
        BtnBgHelper.setBtnBg(activateEt, enterGameTv);
        UIKit.initHint(loginDialog, activateEt, ResourceFinder.getAttrId(ctx.get(), "gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doActivate(ActivateView.this, ctx.get(), activateEt.getText().toString().trim(), ((resultCode1, msg1) -> {

                }));
            }
        });
    }

    @Override
    public String getPageName() {
        // Replaces the class-name default, so BaseView page logging reports this fixed label.
        return "激活码";
    }
}
