/*
 * Builds the phone-number SMS login screen inside the shared login dialog and routes its buttons
 * to the LoginController singleton. init() fills three lookup tables of supported third-party
 * login channels. show() then inflates the layout, creates the resend countdown, builds the
 * agreement text and a consent popup, and adds one icon for each configured channel found in those
 * tables. Sending a code goes through getSmsCode(), whose callback reaches smsCodeStatusRefresh()
 * to start the countdown or restore the button. enterGame() submits the phone, the code and
 * Config.smsSendGuid, and hide() cancels and clears the timer and nulls loginDialog.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.adapter.LoginIconAdapter;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.GalmeRaLogUtil;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PtSmsLoginStartView extends LoginView {

	/**
	 * enableBack decides both whether the back arrow is visible and whether the hardware back key
	 * does anything; phoneStr is written into the phone field at the end of show().
	 */
	private boolean enableBack;
	private String phoneStr;
	public PtSmsLoginStartView(boolean enableBack, String phoneStr) {
		super();
		this.enableBack = enableBack;
		this.phoneStr = phoneStr;
	}

	/**
	 * 发送验证码等待时间倒计时
	 */
	public CountDownTimer countDownTimer;

	/**
	 * Assigned only in show(), so showOtherLogin() cannot run before it.
	 */
	private GridView gvLoginIcons;
	private void showOtherLogin() {
		// Must run after show() has assigned gvLoginIcons. Visibility follows the length of the
		// config array, not the number of icons actually built; a missing array hides the row.
		gvLoginIcons.setVisibility(Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0 ? View.VISIBLE : View.GONE);
	}
	/**
	 * The full-screen dialog style is looked up by name at runtime rather than through a generated
	 * resource id.
	 */
	private void weGameLogin() {
		WeGameLogin weGameLogin = new WeGameLogin(ctx.get(), ResourceFinder.getStyleId(ctx.get(), "gl_custom_dialog_fullScreen"));
		weGameLogin.show();
	}
	/**
	 * Three tables keyed by config name: drawable name, label text, and the list of accepted
	 * names. The label text is also what the icon click handler switches on, so a label changed
	 * here must match a case there. Because init() appends to the list without clearing it, a
	 * repeated init() only adds duplicates, which contains() ignores when filtering.
	 */
	private final Map<String, String> originIconNameMap = new HashMap<>(8);
	private final Map<String, String> originIconTextMap = new HashMap<>(8);
	private final ArrayList<String> originIcConfigNames = new ArrayList<>();

	/**
	 * Trimmed so stray spaces in the phone field never reach the controller; every hand-off of the
	 * typed number goes through this or an equal trim.
	 */
	private String getInputAcctStr(EditText inputEd) {
		return inputEd.getText().toString().trim();
	}

	@Override
	public void onClickAndroidBack() {
		// With back disabled the hardware back key is silently ignored and the screen stays.
		if (enableBack) {
			LoginController.getInstance().doBack();
		}
	}

	@Override
	public void init(Activity activity, LoginDialog loginDialog) {
		super.init(activity, loginDialog);
		// Icon order on screen follows Config.LOGIN_ICONS, not the order in which names are added
		// here.
		originIcConfigNames.add("wegame");
		originIcConfigNames.add("qq");
		originIcConfigNames.add("weibo");
		originIcConfigNames.add("weixin");
		originIcConfigNames.add("daoyu");
		originIconNameMap.put("weixin", "gl_weixin");
		originIconNameMap.put("qq", "gl_qq");
		originIconNameMap.put("weibo", "gl_sina");
		originIconNameMap.put("wegame", "gl_wegame");
		originIconNameMap.put("daoyu", "gl_daoyu_land");
		originIconTextMap.put("weixin", "微信");
		originIconTextMap.put("qq", "QQ");
		originIconTextMap.put("weibo", "微博");
		originIconTextMap.put("wegame", "WeGame");
		originIconTextMap.put("daoyu", "叨鱼");
	}

	@Override
	public void show() {
		super.show();
		// enterGame() sends whatever Config.smsSendGuid holds, so clearing it here means a login
		// attempt without a new send in this showing carries an empty value.
		Config.smsSendGuid = "";
		loginDialog.showView(R.layout.gl_view_sms_login_start);
		final TextView getSmsCode = loginDialog.findViewById(R.id.tv_get_sms_code);
		final EditText phone = loginDialog.findViewById(R.id.et_input_phone);
		phone.setInputType(InputType.TYPE_CLASS_TEXT);
		final EditText code = loginDialog.findViewById(R.id.et_sms_code);
		UIKit.initHint(loginDialog, phone, R.attr.gl_input_cue);
		UIKit.initHint(loginDialog, code, R.attr.gl_input_cue);
		final TextView enterGameView = loginDialog.findViewById(R.id.tv_enter_game);
		final TextView tvCountryCode = loginDialog.findViewById(R.id.tv_country_code);

		// Config.SMS_WAIT_TIME is in seconds and is scaled to milliseconds, with one tick per
		// second. A tick with 45800 ms left shows "45 '" because of the integer division.
		countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getSmsCode.setText(new StringBuilder().append(millisUntilFinished / 1000).append(" '").toString());
			}

			/**
			 * 计时结束时执行
			 **/
			@Override
			public void onFinish() {
				// Re-enables the button that smsCodeStatusRefresh() disabled on a successful send.
				getSmsCode.setEnabled(true);
				getSmsCode.setText(R.string.gl_get_ver_code);
			}
		};
		// getWindow() can be null when the dialog has no window yet, hence the guard before
		// clearing the input-method flag.
		if (loginDialog.getWindow() != null) {
			loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		//协议的点击事件处理以及设置文本高亮样式处理
		final MySpannableString agreementStr = new MySpannableString(ResourceFinder.getString(ctx.get(), "gl_agreement"));
		// The two phrases are located by their text within the gl_agreement string, so that
		// resource must contain them exactly for the links and highlight to apply.
		agreementStr.setTextClick("服务协议", new MySpannableString.OnClickListener() {
			@Override
			public void onClick() {
				AgreementDialog aggrementDialog = new AgreementDialog(ctx.get(), R.style.gl_app_theme_light);
				aggrementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
				aggrementDialog.show();
			}
		});
		agreementStr.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
			@Override
			public void onClick() {
				AgreementDialog aggrementDialog = new AgreementDialog(ctx.get(), R.style.gl_app_theme_light);
				aggrementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
				aggrementDialog.show();
			}
		});
		agreementStr.setTextStyle(ColorHelper.getColor(ctx.get(), R.color.gl_span_blue_text), new String[]{
				"服务协议", "隐私政策",
		});

		final CheckBox agreementCb = loginDialog.findViewById(R.id.cb_login_agreement);
		// One consent popup is built per show() and shared by the enter-game button and the icon
		// handler. Confirming stores the preference and ticks the box but does not continue the
		// login, so the user must tap again. Refusing stores false and cancels the popup.
		final CommonDialog noCheckDialog = new CommonDialog.Builder(ctx.get())
				.setDescribe1(ResourceFinder.getString(ctx.get(), "gl_read_agreement"))
				.setDescribe2(agreementStr)
				.setHighlightColor(Color.TRANSPARENT)
				.setConfirmStr(ResourceFinder.getString(ctx.get(), "gl_check"))
				.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, View which) {
						SharedPreferencesUtil.setSharedPreferences(ctx.get(),"agreement_checkbox_selected", true);
						agreementCb.setChecked(true);
					}
				})
				.setCancelStr(ResourceFinder.getString(ctx.get(), "gl_refuse"))
				.setCancelOnClickListener(new CommonDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, View which) {
						SharedPreferencesUtil.setSharedPreferences(ctx.get(),"agreement_checkbox_selected", false);
						dialog.cancel();
					}
				}).isCustomAlertDialog(true)
				.create();
		getSmsCode.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				getSmsCode(getSmsCode, phone, tvCountryCode);
			}
		});
		// The picker callback keeps the previous code when it returns a null or empty one.
		tvCountryCode.setVisibility(View.GONE);
		tvCountryCode.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				BaseDialog mCountryCodeDailog = new CountryCodeDialog(ctx.get(), R.style.gl_app_theme_light, new GetDataCallback() {
					@Override
					public void callback(int type, String countryName, String countryCode) {
						if (!StringUtils.isNull(countryCode)) {
							tvCountryCode.setText(countryCode);
						}
					}
				});
				mCountryCodeDailog.show();
			}
		});

		enterGameView.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				// Consent gate: without the ticked box no login request is made and the popup is
				// shown instead.
				if (!agreementCb.isChecked()) {
					noCheckDialog.show();
					return;
				}
				enterGame(tvCountryCode, phone, code);

			}
		});
		TextView pwdLoginView = loginDialog.findViewById(R.id.tv_psd_login);
		initPwdLoginEnable(pwdLoginView);
		pwdLoginView.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				// Carries the typed phone over so the password screen can start with it.
				LoginController.getInstance().doClickPwdLogin(getInputAcctStr(phone));
			}
		});
		TextView registerView = loginDialog.findViewById(R.id.tv_register);
		registerView.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				goBrowserRegister();
			}
		});
		registerView.setVisibility(Config.ptLogin ? View.VISIBLE : View.GONE);
		//处理短信登录左下角
		View view = loginDialog.findViewById(R.id.v_divider);
		// The divider appears only when the register link, SMS login and password login are all
		// enabled.
		view.setVisibility(Config.ptLogin && Config.smsLoginEnable && Config.staticLoginEnable ? View.VISIBLE : View.GONE);
		View iv_close = loginDialog.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doClose();
			}
		});
		View iv_back = loginDialog.findViewById(R.id.iv_back);
		// INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not shift.
		iv_back.setVisibility(enableBack ? View.VISIBLE : View.INVISIBLE);
		iv_back.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				// Records the typed phone on the controller before navigating back.
				LoginController.getInstance().setInputPhoneStr(getInputAcctStr(phone));
				LoginController.getInstance().doBack();
			}
		});
		// The dialog is created before phone.setText() runs, so the number captured here can be
		// stale. The click handler therefore pushes the current number with setPhoneNumber()
		// before each show().
		final VoiceCodeDialog voiceCodeDialog = new VoiceCodeDialog(ctx.get(), R.style.gl_app_theme_light, getInputAcctStr(phone), LoginContants.TYPE_SEND_SMS_LOGIN);
		loginDialog.findViewById(R.id.tv_get_voice_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty phone shows the input hint and opens nothing.
				if (TextUtils.isEmpty(phone.getText().toString().trim())) {
					ToastUtil.showMessage(ctx.get(), ctx.get().getResources().getString(R.string.gl_login_view_input_hint_1));
					return;
				}
				voiceCodeDialog.setPhoneNumber(getInputAcctStr(phone));
				LoginController.getInstance().setInputPhoneStr(getInputAcctStr(phone));
				voiceCodeDialog.show();
			}
		});
		BtnBgHelper.setBtnBg(phone, code, enterGameView);
		// Prefilled after the hint and button helpers are set up; a null phoneStr leaves the field
		// empty.
		phone.setText(phoneStr);
		//用户条约展示
		TextView agreementTv = loginDialog.findViewById(R.id.tv_agreement);
		agreementTv.setText(agreementStr);
		agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
		agreementTv.setHighlightColor(Color.TRANSPARENT);
		TextView versionTv = loginDialog.findViewById(R.id.gl_version);
		versionTv.setText(String.format(ResourceFinder.getString(ctx.get(), "gl_version_txt"), "10.3.0.1"));


		tvCountryCode.setVisibility(View.GONE);
		phone.setHint(R.string.gl_login_view_input_hint_1);

		gvLoginIcons = loginDialog.findViewById(R.id.view_select_other_login);
		gvLoginIcons.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<LoginIconModel> iconList = new ArrayList<>();
		// Hidden by default; showOtherLogin() makes the final visibility decision once the adapter
		// is attached.
		gvLoginIcons.setVisibility(View.GONE);
		gvLoginIcons.setEnabled(true);
		if (Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0) {
			for (String configName : Config.LOGIN_ICONS) {
				// Unknown names are skipped. For {"qq", "x", "weixin"} the list gets two icons, QQ
				// then 微信, and the grid gets two columns, so the column count always equals the
				// icons built.
				if (!originIcConfigNames.contains(configName)) {
					continue;
				}
				iconList.add(new LoginIconModel(originIconTextMap.get(configName), originIconNameMap.get(configName)));
			}
			gvLoginIcons.setNumColumns(iconList.size());
		}
		LoginIconAdapter iconAdapter = new LoginIconAdapter(ctx.get(), iconList, new TextInItemClickListener() {
			@Override
			public void onTextClick(String text) {
				// Dispatch keys on the label text. A label that matches no case starts no provider
				// but is still logged below.
				if (text == null) {
					return;
				}
				if (!agreementCb.isChecked()) {
					noCheckDialog.show();
					return;
				}
				switch (text) {
					case "微信":
						WeiXinLogin weiXinLogin = new WeiXinLogin(ctx.get());
						weiXinLogin.login();
						break;
					case "QQ":
						QQLogin tencentLogin = QQLogin.getInstance();
						tencentLogin.login(ctx.get());
						break;
					case "微博":
						WeiboLogin weiboLogin = new WeiboLogin();
						weiboLogin.startLogin(ctx.get());
						break;
					case "WeGame":
						weGameLogin();
						break;
					case "叨鱼":
						DaoyuLogin daoyuLogin = new DaoyuLogin(ctx.get());
						daoyuLogin.startLogin();
						break;
					default:
						break;
				}
				// Logged for every click that passes the consent check, after the provider flow
				// has been started.
				HashMap<String, String> loginParams = new HashMap<>();
				loginParams.put("thirdLoginTypeName", text);
				GalmeRaLogUtil.gLogPost("GHomeThirdLogin", "ClickThirdIconLogin", loginParams);
			}
		});
		gvLoginIcons.setAdapter(iconAdapter);
		showOtherLogin();
	}
	/**
	 * 是否显示密码登录
	 *
	 * @param pwdLoginView
	 */
	public void initPwdLoginEnable(View pwdLoginView) {
		// Hidden entirely when password login is disabled in config, so it takes no space in the
		// layout.
		pwdLoginView.setVisibility(Config.staticLoginEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 进入游戏
	 *
	 * @param tvCountryCode
	 * @param phone
	 * @param code
	 */
	public void enterGame(TextView tvCountryCode, EditText phone, EditText code) {
		// Sends the trimmed phone, the guid stored by the send step, and the trimmed code. No
		// emptiness check is made here, so blank input is left to the controller.
		LoginController.getInstance().doSmsLoginPt(
				null,
				ctx.get(),
				getInputAcctStr(phone),
				Config.smsSendGuid,
				code.getText().toString().trim(),
				LoginContants.TYPE_SMSLOGIN_LOGIN,
				null);


	}

	/**
	 * 获取验证码
	 *
	 * @param getSmsCode
	 * @param phone
	 * @param tvCountryCode
	 */
	public void getSmsCode(final TextView getSmsCode, final EditText phone, TextView tvCountryCode) {
		String phoneNum = phone.getText().toString().trim();
		// An empty number shows a toast and sends no request, so the button stays enabled and the
		// countdown never starts.
		if (phoneNum.isEmpty()) {
			ToastUtil.showMessage(ctx.get(),ResourceFinder.getString(ctx.get(), "gl_login_view_input_hint_1"));
			return;
		}
		LoginController.getInstance().setInputPhoneStr(phone.getText().toString().trim());
		// Passes this view as the caller; the send result comes back through the callback into
		// smsCodeStatusRefresh().
		LoginController.getInstance().doClickSendSmsPt(this,
				ctx.get(), phoneNum,
				LoginContants.TYPE_SEND_SMS_LOGIN,
				false,
				new ErrorCallback() {
					@Override
					public void callback(int code, String msg) {
						smsCodeStatusRefresh(phone, getSmsCode, code, msg);
					}
				});
	}

	/**
	 * 根据短信发送结果做不同的响应
	 *
	 * @param getSmsCode
	 * @param code
	 * @param msg
	 */

	public void smsCodeStatusRefresh(final EditText phone, final TextView getSmsCode, int code, String msg) {
		// Zero means the code was sent: the button is disabled until the countdown's onFinish. Any
		// other code re-enables the button at once. Since str2Int falls back to 0 and 0 is handled
		// above, an unparsable constant never suppresses a toast.
		if (code == 0) {
			getSmsCode.setEnabled(false);
			if (null != countDownTimer) {
				countDownTimer.start();
			}
		} else {
			//这几个错误码不弹出提示
			if (code != 711 && code != StringUtils.str2Int(ErrorCodeUtil.ERROR_DELETE_ACCT_LOGIN_CODE, 0) && code != StringUtils.str2Int(ErrorCodeUtil.ERROR_DELETE_ACCT_LOGIN_CODE_OLD, 0)) {
				ToastUtil.showMessage(ctx.get(), msg);
			}
			getSmsCode.setEnabled(true);
			getSmsCode.setText(R.string.gl_get_ver_code);
		}
	}

	@Override
	public String getPageName() {
		return "短信登录流程";
	}

	@Override
	public void hide() {
		// Cancelled so no later tick or finish touches the views, and nulled so a late send result
		// does not restart it.
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		loginDialog = null;
		super.hide();

	}
}
