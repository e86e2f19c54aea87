/*
 * Submits a real-name check, made of a name and an ID number tied to an access token, and reports
 * the outcome through an EditIdCheckView. editIdCheck forwards to editIdCheckMethod, which signs
 * and posts the request. The response code picks IdCheckSuccess or IdCheckFailed, and transport
 * errors and no connection also end in IdCheckFailed. The view must be attached before a response
 * arrives; detachView clears it.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.mvp.model.JYSdkEditIdCheckBean;
import com.galmeren.jysdklib.mvp.presenter.EditIdCheckPresenter;
import com.galmeren.jysdklib.mvp.view.EditIdCheckView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class EditIdCheckPresenterImp implements EditIdCheckPresenter {

    private EditIdCheckView editIdCheckView;

    @Override
    public void editIdCheck(String sdk_token, String truename, String idno, Context context) {
        editIdCheckMethod(context, HttpUrlConstants.URL_SDK_IDCHECK, sdk_token, truename, idno);
    }

    @Override
    public void attachView(EditIdCheckView view) {
        editIdCheckView = view;
    }

    @Override
    public void detachView() {
        editIdCheckView = null;
    }

    public void editIdCheckMethod(final Context context, String BASE_URL, String access_token, String truename, String idno) {
        SortedMap<String, Object> mapHead = ParamHelper.mapParam();

        SortedMap<String, Object> map = new TreeMap<>();
        map.put("access_token", access_token);
        map.put("truename", truename);
        map.put("idno", idno);
        mapHead.put("params", map);
        // Signing runs over the header and params before sign is inserted, so the signature does
        // not include itself.
        String sign = ParamHelper.createSign("UTF-8", mapHead);
        mapHead.put("sign", sign);
        JYLogUtil.d("editIdCheck Param: " + mapHead);

        HttpRequestUtil.okPostJsonRequest(BASE_URL,
                mapHead, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String data) throws Exception {
                        LogUtil.d("editIdCheck result: " + data);

                        JYSdkEditIdCheckBean jySdkEditIdCheckBean = GsonUtils.GsonToBean(data, JYSdkEditIdCheckBean.class);
                        final int code = jySdkEditIdCheckBean.getCode();
                        // Success requires the parsed code to equal 0; any other value sends the
                        // server's message as the failure detail.
                        if (code == 0) {
                            editIdCheckView.IdCheckSuccess("实名认证成功", data);
                        } else {
                            editIdCheckView.IdCheckFailed("实名认证失败", jySdkEditIdCheckBean.getMessage());
                        }
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        // All three failure paths pass the same fixed title and differ only in the
                        // detail text.
                        editIdCheckView.IdCheckFailed("实名认证失败", request);
                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        editIdCheckView.IdCheckFailed("实名认证失败", msg);
                    }

                });
    }
}
