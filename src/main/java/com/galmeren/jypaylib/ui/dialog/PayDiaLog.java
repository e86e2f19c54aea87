/*
 * Shows the recharge center for one order: the role name, the price and a list of pay ways taken
 * from an order reply. The nested Builder writes static fields (context, dialog, pay parameters,
 * order JSON), and onCreate reads them, so they must be set before show. Tapping a way asks
 * PayPresenterImp for a pay URL. On success the dialog opens WapPaymentView, hands the order to
 * PayOrderManager and closes. On failure it shows a toast, tells the global pay callback and
 * closes. The PayOrderView methods either refresh the list from a new order reply or close and
 * report through mPayOrderPayCallBack.
 */
package com.galmeren.jypaylib.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeren.jypaylib.adapter.PayOrderAdapter;
import com.galmeren.jypaylib.base.BaseDialog;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayBean;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypaylib.callback.PayCallBack;
import com.galmeren.jypaylib.callback.PayCallbackManager;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypaylib.mvp.Imp.PayOrderPresenterImp;
import com.galmeren.jypaylib.mvp.Imp.PayPresenterImp;
import com.galmeren.jypaylib.mvp.view.PayOrderView;
import com.galmeren.jypaylib.mvp.view.PayView;
import com.galmeren.jypaylib.ui.dialog.recharge.wap.WapPaymentView;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PayDiaLog extends BaseDialog implements View.OnClickListener, PayOrderView, PayView, AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared by every PayDiaLog; the newest Builder's context is the one used,
     * including for the image loader.
     */
    private static Context mContext;
    private View mRootViews;
    private int jypay_layout_recharge_center_id;
    private ListView listView;
    private PayOrderAdapter payOrderAdapter;
    private static JYPayPluginParam mPayParam;
    /**
     * Raw order-reply JSON from setOrderBean; initData parses it into mPayOrderBean, whose ways
     * fill the list.
     */
    private static String mOrderData;
    private int resBackId;
    private static PayDiaLog payDiaLog;
    /**
     * Used only by PayOrderFailed, which hands it code 1 and the parsed reply.
     */
    private PayCallBack<PayOrderBean> mPayOrderPayCallBack;

    public PayDiaLog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name at run time through
        // ResourcesUtil, not through the R class.
        jypay_layout_recharge_center_id = ResourcesUtil.getLayoutId(getContext(), "jy_pay_layout_recharge_center");
        mRootViews = View.inflate(getContext(), jypay_layout_recharge_center_id, null);
        setContentView(mRootViews);
        // initData must run first because initView gives the list the adapter it creates; initEven
        // needs resBackId and listView from initView.
        initData();
        initView();
        initEven();
    }

    private void initData() {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mContext).build());//初始化图片管理器
        payOrderAdapter = new PayOrderAdapter(getContext());
        payPresenterImp = new PayPresenterImp(getContext());
        payPresenterImp.attachView(this);
        mPayOrderBean = GsonUtils.fromJson(mOrderData, PayOrderBean.class);
        payOrderAdapter.setData(mPayOrderBean);
        payOrderAdapter.notifyDataSetChanged();
    }

    private void initView() {
        TextView tv_account = (TextView) mRootViews.findViewById(ResourcesUtil.getIdId(getContext(), "tv_recharge_center_role"));
        tv_account.setText(mPayParam.getRole_name());
        TextView tv_price = (TextView) mRootViews.findViewById(ResourcesUtil.getIdId(getContext(), "tv_recharge_center_payprice"));
        // The price string is in hundredths: "1999" becomes 19.99f and is shown as ¥19.99. A float
        // is printed as is, so "600" shows as ¥6.0.
        float galmeren_sdk_product_price = Float.parseFloat(mPayParam.getProduct_price()) / 100;
        tv_price.setText("¥" + galmeren_sdk_product_price);

        resBackId = ResourcesUtil.getIdId(getContext(), "iv_recharge_center_back");

        listView = (ListView) mRootViews.findViewById(ResourcesUtil.getIdId(getContext(), "lv_recharge_center_listview"));

        listView.setAdapter(payOrderAdapter);

    }

    private void initEven() {
        mRootViews.findViewById(resBackId).setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resBackId) {
            // Leaving by the back button reports -1 with an empty message to the global pay
            // callback, if one is set, before closing.
            PayCallBack callback = PayCallbackManager.getInstance().getPayCallBack();
            if (callback != null) {
                callback.callback(-1, "");
            }
            dismiss();
        }
    }

    public static class Builder {

        public Builder(Context context) {
            mContext = context;
            // Each Builder makes a new dialog at once and puts it in the static slot, replacing
            // any earlier one.
            payDiaLog = new PayDiaLog(mContext);

        }

        public Builder setCancelable(boolean cancelable) {
            if (payDiaLog != null) {
                payDiaLog.setCancelable(cancelable);
            }
            return this;
        }

        public Builder setpayParam(JYPayPluginParam payParam) {
            mPayParam = payParam;
            return this;
        }

        /**
         * show triggers onCreate the first time, so setpayParam and setOrderBean must be called
         * before it.
         */
        public Builder show() {
            if (payDiaLog != null) {
                payDiaLog.show();
            }
            return this;
        }

        public Builder setOrderBean(String data) {
            mOrderData = data;
            return this;
        }


    }

    @Override
    public void PayOrderSuccess(String msg, String data) {
        LogUtil.d("PayOrderSuccess" + data);
        // A new order reply replaces the current bean, so later item clicks use its order id and
        // ways.
        mPayOrderBean = GsonUtils.fromJson(data, PayOrderBean.class);
        payOrderAdapter.setData(mPayOrderBean);
        payOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void PayOrderFailed(String msg, String data) {
        dismiss();
        // The dialog closes first; then the order callback hears code 1 with the failed reply
        // parsed as a PayOrderBean.
        PayOrderBean payOrderBean=GsonUtils.fromJson(data,PayOrderBean.class);
        mPayOrderPayCallBack.callback(1,payOrderBean);
    }

    @Override
    public void showAppInfo(String msg, String data) {

    }

    private PayOrderBean mPayOrderBean;

    private PayOrderPresenterImp payOrderPresenterImp;

    private PayPresenterImp payPresenterImp;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the ways list of the current order bean, which is the same bean the
        // adapter was given.
        PayOrderBean.DataBean.WaysBean bean = mPayOrderBean.getData().getWays().get(position);
        payPresenterImp.getPayUrl(mPayParam, mPayOrderBean.getData().getOrder_id(), bean.getCode());
    }

    @Override
    public void getPaySuccess(String msg, String data) {
        LogUtil.d("payUrl:" + data);
        PayBean bean = GsonUtils.fromJson(data, PayBean.class);
        // The pay page gets the URL from the reply, plus the order and the pay parameters.
        // PayOrderManager keeps both as well, and this dialog then closes.
        WapPaymentView wapDlg = new WapPaymentView(getContext());
        wapDlg.setWebUrl(bean.getData().getUrl());
        wapDlg.setPayParam(mPayOrderBean);
        wapDlg.setPayOrderParam(mPayParam);
        wapDlg.show();
        PayOrderManager.getInstance().setJyPayPluginParam(mPayParam);
        PayOrderManager.getInstance().setPayOrderBean(mPayOrderBean);
        dismiss();
    }

    @Override
    public void getPayFailed(String msg, String data) {
        PayBean bean =GsonUtils.fromJson(data,PayBean.class);
        ToastUtil.showShort(bean.getMessage());
        // The pay ends here, so the global pay callback hears the failure (1), as a closing hears -1.
        PayCallBack callback = PayCallbackManager.getInstance().getPayCallBack();
        if (callback != null) {
            callback.callback(1, data);
        }
        dismiss();
    }

    /**
     * A closed dialog hears no late pay-URL reply, and the statics let go of it and its context
     * unless a newer Builder has replaced them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Detaching here makes late pay-URL replies stop at the presenter's null check, so they
        // never touch a closed dialog.
        payPresenterImp.detachView();
        if (payDiaLog == this) {
            payDiaLog = null;
            mContext = null;
        }
    }

    public void setPayOrderPayCallBack(PayCallBack<PayOrderBean> payOrderBeanPayCallBack) {
        this.mPayOrderPayCallBack=payOrderBeanPayCallBack;
    }
}
