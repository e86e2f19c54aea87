/*
 * Hosts an H5 game in a bridged WebView, with a second WebView for payments, and links it to the
 * IXLEREX channel SDK. After login succeeds, the notch height is measured, and then a game URL
 * carrying login and device data is loaded. Page messages arrive in DataListener and become SDK
 * calls for pay, role reports, logout and upgrades, or a clipboard copy. Pay results go back to
 * the page through ChannelSDK.payResponse. Device identifiers are cached in static fields and
 * preferences, and they are uploaded each time a page finishes loading.
 */
package com.ralvenor.huanling.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.http.HttpRequestFactory;
import com.ralvenor.huanling.utils.ISBangs;
import com.ralvenor.huanling.utils.MacUtil;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.huanling.utils.ToastUtils;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ralvenor.tzlibrary.View.MyWebView;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ixlerex.tzchannellibrary.main.IXLEREX;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements IMyBridgeWebViewListener, IMyWebViewListener {
    private LinearLayout errorShow;
    private FrameLayout webSplash;
    /**
     * Static, so the login token and uid set in LoginSuccess are shared across instances. uid is
     * also sent in each upload.
     */
    public static String token, uid, imei = "";
    private MyWebView payWebview;
    /**
     * Caches filled by setIMEI. uuid starts empty, while mac, oaid and ua start null.
     */
    private static String uuid = "", mac, oaid, ua;


    @Override
    public void initViews() {
        MyApplication.curContext = this;
        webSplash = findViewById(R.id.web_splash);
        payWebview = findViewById(R.id.pay_webview);
        myWebview = findViewById(R.id.webview);
        errorShow = findViewById(R.id.web_error_ll);
        errorShow.setVisibility(View.INVISIBLE);
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the error flag, shows the splash again and reloads. loadFinish
                // hides the splash afterward.
                myWebview.setErrorStatus(false);
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                myWebview.reload();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardListener();
        ImgValues.readAssetsTxt(this);
        // Filled early so the first upload has values. ua waits until myWebview exists.
        setIMEI();
    }


    @Override
    public void LoginSuccess(String uid, String token, String ext) {
        Logger.i(token + "      " + ext);
        WebViewActivity.token = token;
        WebViewActivity.uid = uid;
        // The game URL is built only inside this callback, so it always carries the measured notch
        // height.
        ISBangs.notchHeight(WebViewActivity.this, new ISBangs.INotchHeightListener() {
            @Override
            public void Height(int notch_height) {
                WebViewActivity.this.notch_height = notch_height;
                loadWebUrl(uid, token, ext);
            }
        });
    }

    @Override
    public void ReLoginSuccess(String token, String ext) {
        // Switching accounts wipes all web storage and loads with an empty uid. The static uid
        // keeps its old value.
        WebStorage.getInstance().deleteAllData();
        myWebview.setClearHistory(true);
        loadWebUrl("", token, ext);
    }

    @Override
    public void LoginFail(String msg, int code) {
        super.LoginFail(msg, code);
        Logger.i(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // A failed login shows the message and starts the channel login again right away.
        IXLEREX.getInstance().Login(this);
    }

    @Override
    public void PaySuccess(String msg) {
        JSONObject object = new JSONObject();
        try {
            // The page receives {code, mgs}. Success uses 200, cancel uses 1004, and failure
            // forwards the SDK code and message.
            object.put("code", 200);
            object.put("mgs", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is placed inside single quotes as a JavaScript string argument.
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        Logger.i(msg);
    }

    @Override
    public void PayFail(String msg, int code) {
        JSONObject object = new JSONObject();
        try {
            object.put("code",code);
            object.put("mgs", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message may hold a quote or an apostrophe: escaped, the page gets the JSON as it is.
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
        Logger.i(msg + "    " + code);
    }

    @Override
    public void PayCancel() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 1004);
            object.put("mgs", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        Logger.i("取消");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void loadErrorListener(String description) {
        // Only the error panel is shown. The splash keeps its current visibility.
        errorShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish(String url) {
        webSplash.setVisibility(View.GONE);
        // Runs on every finished page load, so the upload can happen several times per session.
        updateGGInfo();
    }

    private void updateGGInfo() {
        setIMEI();
        HttpRequestFactory.upGGData(uuid, oaid, mac, uid, ua);
    }

    private static void setIMEI() {
        // Each identifier is read from the static cache first, then from preferences, then from
        // its system source. uuid and oaid are saved even when empty. mac and ua are saved only
        // when non-empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = Preferences.getPrefer().getString("UUID", "");
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = SystemUtil.getAndroidId(MyApplication.getAppContext());
            Preferences.getPrefer().putString("UUID", uuid);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = Preferences.getPrefer().getString("MAC", "");
        }
        if (TextUtils.isEmpty(mac)) {
            mac = MacUtil.getMac(MyApplication.getAppContext());
            if (!TextUtils.isEmpty(mac)) {
                Preferences.getPrefer().putString("MAC", mac);
            }
        }

        if (TextUtils.isEmpty(oaid)) {
            oaid = Preferences.getPrefer().getString("OAID", "");
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = IXLEREX.getInstance().getOaId();
            Preferences.getPrefer().putString("OAID", oaid);
        }

        if (TextUtils.isEmpty(ua)) {
            ua = Preferences.getPrefer().getString("UA", "");
        }
        if (TextUtils.isEmpty(ua) && myWebview != null) {
            ua = myWebview.getSettings().getUserAgentString();
            if (!TextUtils.isEmpty(ua)) {
                Preferences.getPrefer().putString("UA", ua);
            }
        }
    }

    @Override
    public void DataListener(String data) {
        Logger.i("H5---->" + data);
        try {
            // Messages have the form {"type":..., "param":...}. For example,
            // {"type":"actionPayFun","param":{"url":{"pay_param":"p"}}} calls pay with "p".
            // Unknown types are ignored. Pay, role and upgrade messages need param to be a JSON
            // object, because only JSONException is caught.
            JSONObject json = new JSONObject(data);
            String type = json.optString("type", "");
            JSONObject param = json.optJSONObject("param");
            // actionCopy uses param as plain text. If param is an object, this holds its JSON
            // text.
            String param_s = json.optString("param", "");
            if ("actionPayFun".equals(type)) {
                JSONObject payJson = param.optJSONObject("url");
                String payParam = payJson.optString("pay_param");
                IXLEREX.getInstance().pay(WebViewActivity.this, payParam);
            } else if ("actionCopy".equals(type)) {
                saveDataToClip(param_s);
            } else if ("reportRoleInfo".equals(type)) {
                IXLEREX.getInstance().reportUserData(WebViewActivity.this, param.toString());
            } else if ("switchAccount".equals(type)) {
                IXLEREX.getInstance().LogOut(WebViewActivity.this);
            } else if ("roleUpgrade".equals(type)) {
                IXLEREX.getInstance().roleUpgrade(WebViewActivity.this, param.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected void saveDataToClip(String data) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    private void loadWebUrl(String uid, String token, String ext) {
        // Uri.Builder encodes each value, so the token and ext can contain any characters. A null
        // value, such as notch_height, ends up as text.
        Uri.Builder resultUrl = Uri.parse(Constants.WEB_GAME_URL).buildUpon();
        resultUrl.appendQueryParameter("platform", "android");
        resultUrl.appendQueryParameter("app_id", Constants.APP_ID);
        resultUrl.appendQueryParameter("channel_id", Constants.CHANNEL_ID);
        resultUrl.appendQueryParameter("notch_height", String.valueOf(notch_height));
        resultUrl.appendQueryParameter("bottom_height", "0");
        resultUrl.appendQueryParameter("accountName", token);
        resultUrl.appendQueryParameter("uuid", uid);
        resultUrl.appendQueryParameter("ext", ext);
        resultUrl.appendQueryParameter("phone_model", SystemUtil.getSystemModel());//机型
        resultUrl.appendQueryParameter("sys_ver", SystemUtil.getSystemVersion());//系统版本
        String processor = SystemUtil.getCpuName();//cpu名称
        // All spaces are removed from the CPU name, so "ARM Cortex A53" becomes "ARMCortexA53". A
        // missing name is sent as an empty value.
        if (TextUtils.isEmpty(processor)) {
            resultUrl.appendQueryParameter("cpu_name", "");
        } else {
            resultUrl.appendQueryParameter("cpu_name", processor.replaceAll(" ", ""));//cpu名称
        }
        String str = resultUrl.toString();

        Logger.i("loadWebUrl--" + str);
        // The splash covers the page until loadFinish hides it.
        webSplash.setVisibility(View.VISIBLE);
        if (myWebview != null) {
            myWebview.loadUrl(str);
        }
    }

    @Override
    public void LogListener(String data) {
        Logger.i("H5调用-->" + data);
    }

    @Override
    public void ToastListener(String data) {
        ToastUtils.show(data);
    }

    public void destroyWebView() {
        if (myWebview != null) {
            // The page is blanked and memory freed before destroy. pauseTimers pauses JavaScript
            // timers for all WebViews in the process, not only this one.
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview.destroy();
            myWebview = null;
        }
        // payWebview has no null check, so initViews must have run before destroy.
        payWebview.destroy();
    }
}
