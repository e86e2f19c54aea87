/*
 * Fetches customer-service contact details for the configured game and has a CustomerServiceView
 * show or hide each channel. getCustomerService signs a request carrying LoadConfig.JY_GAMEID and
 * posts it. On a zero response code it toggles the WeChat, QQ, phone and online entries in turn,
 * then passes the raw response to showAppInfo. A non-zero code, a transport failure or a lost
 * connection each end in customerServiceFailed with an empty second argument. attachView has to
 * run first, since every callback writes to the stored view.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.mvp.model.CustomerServiceBean;
import com.galmeren.jysdklib.mvp.presenter.CustomerServicePresenter;
import com.galmeren.jysdklib.mvp.view.CustomerServiceView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class CustomerServicePresenterImp implements CustomerServicePresenter {

    private CustomerServiceView customerServiceView;

    public CustomerServicePresenterImp(Activity activity) {
    }

    @Override
    public void attachView(CustomerServiceView view) {
        customerServiceView = view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void getCustomerService() {

        // The header map from ParamHelper wraps a params map that holds only game_id; sign is
        // added last, so it is not part of its own input.
        SortedMap<String, Object> mapHead = ParamHelper.mapParam();

        SortedMap<String, Object> map = new TreeMap<>();
        map.put("game_id", LoadConfig.JY_GAMEID);
        mapHead.put("params", map);
        String sign= ParamHelper.createSign("UTF-8", mapHead);
        mapHead.put("sign", sign);
        JYLogUtil.d("tokenLogin Param: " + mapHead);

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_CUSTOMER_SERVICE,
                mapHead, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String data) throws Exception {
                        JYLogUtil.d("tokenLogin Response : " +data);

                        // The status code comes from HandleResponse.handleCode on the raw text,
                        // separately from the parsed bean. The bean is parsed in both branches
                        // because the failure path needs its message.
                        final int code = HandleResponse.handleCode(data);
                        final CustomerServiceBean customerServiceBean = GsonUtils.GsonToBean(data, CustomerServiceBean.class);
                        if (code == 0) {
                            // Each text channel is shown only when its value is non-empty. For
                            // example, an empty oa with qq set calls hideWechat and then showQQ.
                            if (!customerServiceBean.getData().getOa().equals("")) {
                                customerServiceView.showWechat(customerServiceBean.getData().getOa());
                            }else {
                                customerServiceView.hideWechat();
                            }
                            if (!customerServiceBean.getData().getQq().equals("")) {
                                customerServiceView.showQQ(customerServiceBean.getData().getQq());
                            }else {
                                customerServiceView.hideQQ();
                            }
                            if (!customerServiceBean.getData().getTel().equals("")) {
                                customerServiceView.showPhone(customerServiceBean.getData().getTel());
                            }else {
                                customerServiceView.hidePhone();
                            }
                            // online_service acts as a flag: exactly 1 shows the online entry, and
                            // 0 or any other number hides it.
                            if(customerServiceBean.getData().getOnline_service()==1){
                                customerServiceView.showOnline();
                            }else{
                                customerServiceView.hideOnline();
                            }
                            // The whole response string is passed as both arguments.
                            customerServiceView.showAppInfo(data, data);

                        }else {
                            customerServiceView.customerServiceFailed(customerServiceBean.getMessage(), "");
                        }
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        JYLogUtil.d("tokenLogin requestFailure: " +request);
                        customerServiceView.customerServiceFailed(request, "");

                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        JYLogUtil.d("tokenLogin requestNoConnect: " +msg);
                        customerServiceView.customerServiceFailed(msg, "");
                    }

                });
    }

}
