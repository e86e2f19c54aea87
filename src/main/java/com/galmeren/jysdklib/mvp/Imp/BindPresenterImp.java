/*
 * Sends a signed phone-binding request and reports the result. A zero code in the parsed response
 * goes to the attached BindView. A non-zero code, a request failure or a missing connection shows
 * a long toast instead. attachView must run before a response succeeds, because the success path
 * calls the view directly. Failure toasts use the Context given to the constructor.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.BindPresenter;
import com.galmeren.jysdklib.mvp.view.BindView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class BindPresenterImp implements BindPresenter {

    private Context mContext;
    private BindView bindView;

    /**
     * The context is kept for the presenter's whole life and used for every failure toast.
     */
    public BindPresenterImp(Context context) {
        this.mContext = context;
    }

    @Override
    public void bindPhone(String phonenum, String code, String access_token, Context context) {
        bindPhoneMethod(HttpUrlConstants.URL_SDK_BINDPHONE, phonenum, code, access_token);
    }

    @Override
    public void attachView(BindView view) {
        bindView = view;
    }

    @Override
    public void detachView() {
    }

    /**
     * The request body is the common header map from ParamHelper with a nested, key-sorted params
     * map of phone, access_token and code.
     */
    private void bindPhoneMethod(String BASE_URL, final String phonenum, String code, String access_token) {

        SortedMap<String, Object> mapHead = ParamHelper.mapParam();

        SortedMap<String, Object> map = new TreeMap<>();
        map.put("phone", phonenum);
        map.put("access_token", access_token);
        map.put("code", code);
        mapHead.put("params", map);
        // The signature is computed before the sign key is inserted, so it covers the header
        // fields and params but not itself.
        String sign = ParamHelper.createSign("UTF-8", mapHead);
        mapHead.put("sign", sign);
        LogUtil.d(" bindPhone Param: " + mapHead);

        HttpRequestUtil.okPostJsonRequest(BASE_URL,
                mapHead, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String data) throws Exception {
                        JYLogUtil.d(" bindPhone Response : " +data);

                        JYSdkLoginBean loginBean = GsonUtils.GsonToBean(data, JYSdkLoginBean.class);
                        final int requestCode = loginBean.getCode();
                        // Only code 0 counts as success; the raw response string goes to the view
                        // along with the fixed message.
                        if (requestCode == 0) {
                            bindView.bindSuccess("绑定手机成功", data);
                        } else {
                            bindFailure( mContext, "绑定手机失败", loginBean.getMessage());
                        }
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {

                        // On a transport failure, the request string supplied by HttpRequestUtil
                        // is the text the user sees.
                        bindFailure(mContext, "绑定手机失败",  request);

                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {

                        // When there is no connection, the data argument becomes the toast text.
                        bindFailure(mContext,  "绑定手机失败", data);

                    }

                });
    }

    private void bindFailure(Context context, String event, CharSequence message) {
        ToastUtil.showLongHideSoftInput(context, message);
    }

}
