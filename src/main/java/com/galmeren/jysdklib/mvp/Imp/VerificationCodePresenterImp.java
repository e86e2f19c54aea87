/*
 * getCode signs and posts the phone and type, turning the button off first. The answer drives the
 * view and, on success, a countdown on the button that reposts itself each second through the
 * main-thread handler. The view and the handler are the shared state: detachView nulls the view
 * and clears the handler, and each answer path checks the view before it touches the button.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jysdklib.mvp.presenter.VerificationCodePresenter;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Asks the server for an SMS code (params phone and type, e.g. "bind"). The button is off while
 * the request runs; once the code is sent it counts down COUNT_DOWN seconds, then takes its text
 * back. A refused request gives the button back at once.
 */
public class VerificationCodePresenterImp implements VerificationCodePresenter {
    /**
     * The number of seconds shown at the start: 60 gives the labels 60s down to 1s, and the text
     * comes back after about a minute.
     */
    private static final int COUNT_DOWN = 60;

    private VerificationCodeView verificationCodeView;
    /**
     * Bound to the main looper, so the countdown ticks run on the UI thread, and one call in
     * detachView drops all pending ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void attachView(VerificationCodeView view) {
        verificationCodeView = view;
    }

    /**
     * Stops a running countdown; answers that come later are dropped.
     */
    @Override
    public void detachView() {
        verificationCodeView = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void getCode(final TextView button, String phone, String type, Context context) {
        SortedMap<String, Object> mapHead = ParamHelper.mapParam();

        SortedMap<String, Object> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("type", type);
        mapHead.put("params", map);
        // Signed after params is put in and before sign is added, so the sign is computed over the
        // base fields plus params.
        String sign = ParamHelper.createSign("UTF-8", mapHead);
        mapHead.put("sign", sign);
        JYLogUtil.d("getCode Param: " + mapHead);

        // Turned off before the request so a second tap can't start another one; it comes back on
        // at the end of the countdown, or on a failure seen while a view is attached.
        button.setEnabled(false);
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_SMSCODE,
                mapHead, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String data) throws Exception {
                        JYLogUtil.d("getCode Response : " + data);
                        // A screen that has been detached gets nothing: no toast and no countdown.
                        if (verificationCodeView == null) {
                            return;
                        }
                        if (HandleResponse.handleCode(data) == 0) {
                            verificationCodeView.getCodeSuccess("获取验证码成功", HandleResponse.handleMessage(data));
                            verificationCodeView.codeTiming();
                            // The label shown now is captured so the last tick can restore it.
                            countDown(button, button.getText(), COUNT_DOWN);
                        } else {
                            codeFailed(button, HandleResponse.handleMessage(data));
                        }
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        codeFailed(button, request);
                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        codeFailed(button, msg);
                    }
                });
    }

    /**
     * With no view attached, the button is left as it is.
     */
    private void codeFailed(TextView button, String msg) {
        if (verificationCodeView != null) {
            button.setEnabled(true);
            verificationCodeView.getCodeFailed("获取验证码失败", msg);
        }
    }

    /**
     * Shows the seconds left on the button, one a second; at 0 the button takes its text back.
     */
    private void countDown(final TextView button, final CharSequence text, final int seconds) {
        // Zero is reached only from a tick posted on handler, which detachView clears, so a
        // pending tick never reaches this after detach.
        if (seconds == 0) {
            button.setText(text);
            button.setEnabled(true);
            verificationCodeView.codeRecovery();
            return;
        }
        button.setText(seconds + "s");
        // Each tick posts the next one a second later with seconds minus one; for example, 3 shows
        // 3s, then 2s, then 1s, then restores the text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(button, text, seconds - 1);
            }
        }, 1000L);
    }
}
