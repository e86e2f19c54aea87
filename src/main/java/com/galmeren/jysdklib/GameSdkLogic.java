/*
 * Singleton facade that game code calls for SDK init, login, logout, payment, floating menu and
 * exit. Each entry point stores the caller's context in the shared context field. Later UI steps
 * read that field: the ID check dialog, the floating menu and the pay-result dialog. pay may first
 * show an ID check dialog and then builds JYPayPluginParam for JYPluginPay, registering this
 * object as the PayCallBack. callback shows a notice when flag is 1. showExitDialog either reports
 * a cancel or logs out, reports, finishes the activity and kills the process.
 */
package com.galmeren.jysdklib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypaylib.callback.PayCallBack;
import com.galmeren.jypaypluginlib.openapi.JYPluginPay;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.galmeren.jysdklib.ui.dialog.DialogManager;
import com.galmeren.jysdklib.ui.dialog.ExitGameDialog;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;
import com.galmeren.jysdklib.ui.enfloatview.FloatingMagnetView;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;
import com.galmeren.jysdklib.ui.enfloatview.MagnetViewListener;
import com.galmeren.jysdklib.ui.popwindow.FloatMenuPopWindow;

public class GameSdkLogic implements PayCallBack<PayOrderBean> {

	private static volatile GameSdkLogic sdkLogic;

	private GameSdkLogic() {
	}

	/**
	 * Double-checked locking on the volatile field publishes exactly one fully built instance.
	 */
	public static GameSdkLogic getInstance() {
		if (sdkLogic == null) {
			synchronized (GameSdkLogic.class) {
				if (sdkLogic == null) {
					sdkLogic = new GameSdkLogic();
				}
			}
		}
		return sdkLogic;
	}

	/**
	 * Overwritten by each entry point, so it holds whatever context the latest call passed.
	 */
	Context context = null;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void init(Context act, JYGCallback<String> callback) {
		setContext(act);

		// Reports code 0 with an empty string right away; no further setup happens here.
		callback.callback(0, "");

	}

	public void login(Context act) {
		setContext(act);
		// The stored context must be an Activity for this cast.
		SdkLoginActivity.startActivity((Activity)getContext());
	}

	public void tokenLogin(Context act, String user_id, String token) {
		setContext(act);
		JYSdkLoginRequestData bean = new JYSdkLoginRequestData().setUser_id(user_id).setToken(token);
		new LoginPresenterImp().tokenLogin(bean, act);
	}

	public void logout(Context appContext,JYGCallback callback) {
		setContext(appContext);
		/**
		 *  数据清理
		 */

		// The logout log goes out with the account's data, which is cleared after it; then the
		// login flag is reset.
		new LogPresenterImp().sendLogoutLog(appContext,"logout");
		// The logout log is sent first, then account data is cleared and IS_LOGIN is reset, so the
		// log goes out before the data is gone.
		UserAccountManager.getInstance().exit();
		/**
		 * 标记为未登录
		 */
		JYSDKConfig.IS_LOGIN = false;
		/**
		 *  回调上层
		 */

		if(callback != null){
			// The callback is optional; when present it receives code 0 and {"state":1}.
			callback.callback(0, "{\"state\":1}");
		}
	}

	/**
	 * Kept in a field so the dialog listeners read it when they fire; a later pay call before a
	 * click changes what is paid.
	 */
	private JYPayParam jyPayParam;

	public void pay(Context act, JYPayParam jyPayParam) {
		setContext(act);
		this.jyPayParam = jyPayParam;

		/*
		 * 支付前实名验证
		 */
		boolean isRealNameAuth = JYSDKConfig.REAL_NAME_AUTH == 1;
		// The dialog appears only when REAL_NAME_AUTH is 1 and IS_REAL_NAME_AUTH is 0. For
		// example, 1 and 0 shows it, while 1 and 1 pays directly.
		boolean isReGetAuth = JYSDKConfig.IS_REAL_NAME_AUTH == 0;
		if (isRealNameAuth & isReGetAuth) {

			IdCheckDialog idCheckDialog = new IdCheckDialog(getInstance().getContext());
			idCheckDialog.setUseData(JYSDKConfig.Token);
			idCheckDialog.setCancelable(true);
			idCheckDialog.show();

			// Skipping and completing the check both lead to doPay, and the check listener ignores
			// its code, so payment proceeds either way.
			idCheckDialog.setSkipListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doPay(act, GameSdkLogic.this.jyPayParam);
				}
			});
			idCheckDialog.setIdCheckListener(new JYGCallback<String>() {
				@Override
				public void callback(int code, String response) {
					doPay(act, GameSdkLogic.this.jyPayParam);
				}
			});


		} else {
			doPay(act, this.jyPayParam);
		}
	}

	/**
	 * Copies the game's parameters into the plugin's parameter object and adds the current SDK
	 * token.
	 */
	private void doPay(Context act, JYPayParam jyPayParam){
		JYPayPluginParam jyPayPluginParam = new JYPayPluginParam();
		jyPayPluginParam.setAccess_token(JYSDKConfig.Token);
		jyPayPluginParam.setCp_order_sn(jyPayParam.getCp_order_sn());
		jyPayPluginParam.setProduct_id(jyPayParam.getProduct_id());
		jyPayPluginParam.setProduct_name(jyPayParam.getProduct_name());
		jyPayPluginParam.setProduct_price(jyPayParam.getProduct_price());
		jyPayPluginParam.setProduct_desc(jyPayParam.getProduct_desc());
		jyPayPluginParam.setRole_id(jyPayParam.getRole_id());
		jyPayPluginParam.setRole_level(jyPayParam.getRole_level());
		jyPayPluginParam.setRole_name(jyPayParam.getRole_name());
		jyPayPluginParam.setRole_server_id(jyPayParam.getRole_server_id());
		jyPayPluginParam.setRole_server_name(jyPayParam.getRole_server_name());
		// A null extension is sent as "".
		jyPayPluginParam.setExtension(jyPayParam.getExtension() == null ? "" : jyPayParam.getExtension());

		// Passing this as the PayCallBack routes the payment result to callback below.
		JYPluginPay.getInstance().pay(act, jyPayPluginParam,GameSdkLogic.this);
	}

	public void initEnFloatview(Context appcontext) {
		// When the floating view is clicked, the menu opens only while IS_LOGIN is true; otherwise
		// a toast is shown on appcontext.
		FloatingView.get().add();
		FloatingView.get().listener(new MagnetViewListener() {
			@Override
			public void onRemove(FloatingMagnetView magnetView) {
			}

			@Override
			public void onClick(FloatingMagnetView magnetView) {
				/**
				 * 弹出浮窗
				 */
				if (!JYSDKConfig.IS_LOGIN) {
					ToastUtil.showLongHideSoftInput(appcontext, "登录异常！请重新登录！");
					return;
				}
				// The menu is shown on the shared context, not on appcontext.
				FloatMenuPopWindow.getPopupWindowInstance().showPopupWindow(getInstance().getContext());

			}
		});
	}

	@Override
	public void callback(int flag, PayOrderBean orderSuccess) {
		// Only flag 1 is handled: the current dialog is removed and a non-cancelable notice shows
		// the order message; other flags do nothing.
		if (flag == 1) {
			DialogManager.getInstance().removeDialog();
			new TipsDialog.Builder(context).setBody(orderSuccess.getMessage()).setTitle("温馨提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setNegativeButton("", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
				}
			}).show().setCancelable(false);
		}
	}

	/**
	 * Read by the button listeners when they fire, so a later showExitDialog call replaces the
	 * callback for an earlier dialog.
	 */
	private JYGCallback exitCallback;

	public void showExitDialog(Context activity, JYGCallback callback) {
		this.exitCallback = callback;
		setContext(activity);
		new ExitGameDialog.Builder(activity).setTitle("退出游戏").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (GameSdkLogic.this.exitCallback != null) {
					// Cancel reports code 1 and keeps the game running.
					exitCallback.callback(1, "");
				}
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new LogPresenterImp().sendLogoutLog(activity,"logout");
				/**
				 * 回调上层
				 */
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (GameSdkLogic.this.exitCallback != null) {
							exitCallback.callback(0, "");
						}
						((Activity) activity).finish();
						// The process is killed after the callback and finish; System.exit runs
						// only if killProcess returns.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}, 500);
			}
		}).show();
	}

}
