/*
 * Shows the saved quick-login accounts in the login dialog and logs in with the selected one. The
 * constructor preselects the first saved entry, `init` builds the agreement-consent dialog, and
 * `show` inflates the layout and wires close, back, row selection, row delete, enter-game and
 * other-account actions to `LoginController`. The fields `userId`, `isGuest` and `selectPosition`
 * are shared by those handlers and must track the entry list in `quickLoginModel`, which the
 * delete and login handlers change in place. `init` must run before `show`, because the enter-game
 * handler shows the dialog that `init` builds.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.QuickLoginAdapter;
import com.galmera.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

public class QuickLoginView extends LoginView {

    private final String TAG = "QuickLoginView";
    /**
     * True when the chosen entry has a non-empty guest id; passed to `doQuickLogin` to pick guest
     * or user login.
     */
    private boolean isGuest;
    /**
     * Index into the model's entry list of the highlighted row; kept equal to the adapter's
     * selected position and starts at 0.
     */
    private int selectPosition;
    /**
     * Id of the chosen entry: its user id when that is non-empty, otherwise its guest id.
     */
    private String userId;
    private QuickLoginModel quickLoginModel;
    private QuickLoginAdapter adapter;
    /**
     * Holds the most recently opened agreement dialog; each link tap replaces it with a new one.
     */
    private AgreementDialog agreementDialog;
    /**
     * Consent dialog built in `init`; enter-game shows it while the stored agreement flag is
     * false.
     */
    private CommonDialog noCheckDialog;

    /**
     * With a null model or an empty list, `userId` stays null and `isGuest` false, so enter-game
     * shows the no-account toast until a row is tapped.
     */
    public QuickLoginView(QuickLoginModel quickLoginModel) {
        selectPosition = 0;
        isGuest = false;
        this.quickLoginModel = quickLoginModel;
        if (quickLoginModel != null && quickLoginModel.getQuickArray() != null && quickLoginModel.getQuickArray().size() > 0) {
            // Example: an entry with user id "" and guest id "g1" gives `userId` "g1" and
            // `isGuest` true. An entry with both ids set logs in by user id, but `isGuest` is
            // still true because only the guest id is tested.
            if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getUserId())) {
                userId = quickLoginModel.getQuickArray().get(0).getGuestId();
            } else {
                userId = quickLoginModel.getQuickArray().get(0).getUserId();
            }
            if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getGuestId())) {
                isGuest = false;
            } else {
                isGuest = true;
            }
        }
    }

    /**
     * The hardware back key does nothing on this page.
     */
    @Override
    public void onClickAndroidBack() {

    }

    @Override
    public String getPageName() {
        return "快速登录首页";
    }

    @Override
    public void init(Activity context, LoginDialog loginDialog) {
        super.init(context, loginDialog);
        // Agreement text with two tappable phrases; each tap opens a fresh `AgreementDialog`
        // loading the matching `Config` URL.
        MySpannableString msp = new MySpannableString(ResourceFinder.getString(ctx.get(), "gl_agreement"));
        msp.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick() {
                agreementDialog =new AgreementDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                agreementDialog.show();
            }
        });
        msp.setTextClick("隐私政策",
                new MySpannableString.OnClickListener() {
                    @Override
                    public void onClick() {
                        agreementDialog = new AgreementDialog(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_app_theme_light"));
                        agreementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                        agreementDialog.show();
                    }
                });
        // Both phrases get the `gl_span_blue_text` color.
        msp.setTextStyle(ColorHelper.getColor(ctx.get(), ResourceFinder.getColorId(ctx.get(), "gl_span_blue_text")),
                new String[]{"服务协议", "隐私政策"});
        // Confirm stores true under "agreement_checkbox_selected", the flag enter-game checks.
        // Cancel stores false and cancels the dialog.
        noCheckDialog = new CommonDialog.Builder(ctx.get())
                .setDescribe1(ResourceFinder.getString(ctx.get(), "gl_read_agreement"))
                .setDescribe2(msp)
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr(ResourceFinder.getString(ctx.get(), "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", true);
                    }
                })
                .setCancelStr(ResourceFinder.getString(ctx.get(), "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        SharedPreferencesUtil.setSharedPreferences(ctx.get(), "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
    }

    @Override
    public void show() {
        super.show();
        // Replaces the dialog's content with the quick-login layout; every `findViewById` below
        // depends on it.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx.get(), "gl_view_quick_login"));
        if (loginDialog.getWindow() != null) {
            // Clearing `FLAG_ALT_FOCUSABLE_IM` returns the window to the default input-method
            // behaviour for its focusable state.
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
            loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_close")).setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    LoginController.getInstance().doClose();
                }
            });

            loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "iv_back")).setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    LoginController.getInstance().doBack();
                }
            });

            ListView lv = loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "lv_quick_login_account"));
            // Delete: takes the row's id by the same user-id-else-guest-id rule and asks
            // `LoginController` to remove that stored entry. It then drops the first local entry
            // with that id and adjusts the selection. `userId` is not updated here, but enter-game
            // re-reads it from `selectPosition` before logging in.
            adapter = new QuickLoginAdapter(ctx.get(), quickLoginModel, new DeleteQuickLoginCallback() {
                @Override
                public void onClick(int position) {
                    String guestId;
                    if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId())) {
                        guestId = quickLoginModel.getQuickArray().get(position).getGuestId();
                    } else {
                        guestId = quickLoginModel.getQuickArray().get(position).getUserId();
                    }
                    LoginController.getInstance().doQuickLoginRemove(ctx.get(), guestId);
                    for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
                        String id;
                        if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(i).getUserId())) {
                            id = quickLoginModel.getQuickArray().get(i).getGuestId();
                        } else {
                            id = quickLoginModel.getQuickArray().get(i).getUserId();
                        }
                        if (id.equals(guestId)) {
                            quickLoginModel.getQuickArray().remove(i);
                            // A row deleted above the selected one moves the selection up with
                            // its entry. When the selected row itself is deleted, the selection
                            // stays on the same index, which now holds the next entry, or wraps
                            // to 0 when the last row was deleted. If the list is now empty,
                            // selectPosition is left unchanged; the range check on enter-game then
                            // blocks login.
                            if (position < selectPosition) {
                                // Example: with row 3 selected, deleting row 1 makes
                                // `selectPosition` 2, which is still the same entry.
                                selectPosition--;
                                adapter.setSelectPosition(selectPosition);
                            } else if (selectPosition == position) {
                                if (position < quickLoginModel.getQuickArray().size()) {
                                    adapter.setSelectPosition(position);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Example: with 3 rows and row 2 selected, deleting row 2
                                    // leaves 2 rows; 2 is not below 2, so the selection goes to 0.
                                    if (quickLoginModel.getQuickArray().size() >= 1) {
                                        adapter.setSelectPosition(0);
                                        selectPosition = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // Refreshes the list even when no entry matched or the selection did not move.
                    adapter.notifyDataSetChanged();
                }
            });
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId())) {
                        userId = quickLoginModel.getQuickArray().get(position).getGuestId();
                    } else {
                        userId = quickLoginModel.getQuickArray().get(position).getUserId();
                    }
                    adapter.setSelectPosition(position);
                    adapter.notifyDataSetChanged();
                    selectPosition = position;
                }
            });

            loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_quick_login_enter_game")).setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    // Login is blocked until the agreement flag is true; after confirming in the
                    // dialog, the user must tap enter again.
                    if (!SharedPreferencesUtil.getSharedPreferencesValue(ctx.get(), "agreement_checkbox_selected", false)) {
                        noCheckDialog.show();
                        return;
                    }
                    // After every row is deleted, `userId` can still hold an old id, so the size
                    // and range checks are what stop the login.
                    if (!TextUtils.isEmpty(userId) && quickLoginModel != null && quickLoginModel.getQuickArray() != null && quickLoginModel.getQuickArray().size() > 0 && selectPosition >= 0
                            && selectPosition < quickLoginModel.getQuickArray().size()) {
                            // `isGuest` and `userId` are taken again from the selected row, so
                            // values left over from deletions never reach `doQuickLogin`.
                            if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getGuestId())) {
                                isGuest = false;
                            } else {
                                isGuest = true;
                            }
                            Log.info(TAG, "user quick login");
                            if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getUserId())) {
                                userId = quickLoginModel.getQuickArray().get(selectPosition).getGuestId();
                            } else {
                                userId = quickLoginModel.getQuickArray().get(selectPosition).getUserId();
                            }
                            LoginController.getInstance().doQuickLogin(QuickLoginView.this, ctx.get(), userId, isGuest, new QuickLoginCallback() {
                                        @Override
                                        public void callBack(String userId) {
                                            if (!TextUtils.isEmpty(userId)) {
                                                LoginController.getInstance().doQuickLoginRemove(ctx.get(), userId);
                                                quickLoginModel.getQuickArray().remove(selectPosition);
                                                // Example: with 2 rows and row 1 selected, removal
                                                // leaves 1 row; 1 is not below 1, so the selection
                                                // moves to 0.
                                                if (selectPosition < quickLoginModel.getQuickArray().size()) {
                                                    adapter.setSelectPosition(selectPosition);
                                                } else {
                                                    if (quickLoginModel.getQuickArray().size() >= 1) {
                                                        adapter.setSelectPosition(0);
                                                        selectPosition = 0;
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                            );
                    } else {
                        ToastUtil.showMessage(ctx.get(), "没有选择账号。");
                    }
                }
            });


            loginDialog.findViewById(ResourceFinder.getId(ctx.get(), "tv_other_account_login")).setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    // Leaves this page for the other-account login flow run by `LoginController`.
                    LoginController.getInstance().doQuickLoginOther();
                }
            });
    }

    /**
     * Invoked by `doQuickLogin`; a non-empty `userId` argument makes this view drop that entry.
     */
    public interface QuickLoginCallback {
        void callBack(String userId);
    }
}
