/*
 * Customer-service screen. It shows a progress dialog while the presenter loads contact data. The
 * presenter then fills or hides the QQ, WeChat, phone and online-chat entries through the
 * show/hide callbacks. showAppInfo reveals the contact block, and customerServiceFailed hides it
 * instead; both cancel the dialog. Taps copy the QQ or WeChat text, open the dialer, or open web
 * pages. The in-screen back control chooses its target from the "type" extra, while the system
 * back key does nothing.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.CustomerServicePresenterImp;
import com.galmeren.jysdklib.mvp.view.CustomerServiceView;
import com.galmeren.jysdklib.ui.dialog.ProgressDialog;

/**
 * 客服中心
 */
public class CustomerServiceActivity extends SdkBaseActivity implements CustomerServiceView {

    /**
     * Each row is tapped as a whole. The TextView inside it holds the value the presenter
     * supplied.
     */
    private LinearLayout ll_qq, ll_call, ll_wechat;
    private TextView tv_qq, tv_call, tv_wechat;
    private Button btn_online, btn_q;
    private LinearLayout ll_customer;
    private CustomerServicePresenterImp customerServicePresenterImp;
    private int ll_qq_id;
    private int ll_call_id;
    private int ll_wechat_id;
    private int tv_qq_id;
    private int tv_call_id;
    private int tv_wechat_id;
    private int btn_online_id;
    private int goback_id;
    private int btn_q_id;

    /**
     * Read from the "type" extra, defaulting to 1 when absent. goback uses it to decide where to
     * return.
     */
    private int type;
    private TextView goback;
    private ProgressDialog progressDialog;
    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_customer_service_activity");
    }

    @Override
    public void initViews() {
        ll_qq_id = ResourcesUtil.getIdId(this, "ll_qq");
        ll_call_id = ResourcesUtil.getIdId(this, "ll_call");
        ll_wechat_id = ResourcesUtil.getIdId(this, "ll_wechat");
        tv_qq_id = ResourcesUtil.getIdId(this, "tv_qq");
        tv_call_id = ResourcesUtil.getIdId(this, "tv_call");
        tv_wechat_id = ResourcesUtil.getIdId(this, "tv_wechat");
        btn_online_id = ResourcesUtil.getIdId(this, "btn_online");
        goback_id = ResourcesUtil.getIdId(this, "goback");
        btn_q_id = ResourcesUtil.getIdId(this, "btn_q");


        ll_customer = (LinearLayout) $(ResourcesUtil.getIdId(this, "ll_customer"));
        ll_qq = (LinearLayout) $(ll_qq_id);
        ll_call = (LinearLayout) $(ll_call_id);
        ll_wechat = (LinearLayout) $(ll_wechat_id);
        tv_qq = (TextView) $(tv_qq_id);
        tv_call = (TextView) $(tv_call_id);
        tv_wechat = (TextView) $(tv_wechat_id);
        btn_online = (Button) $(btn_online_id);
        goback = (TextView) $(goback_id);
        btn_q = (Button) $(btn_q_id);

        // Shown during initViews and dismissed only when the presenter replies through showAppInfo
        // or customerServiceFailed.
        progressDialog = ProgressDialog.show(this, "");

    }

    @Override
    public void initListener() {
        setOnClick(ll_call);
        setOnClick(ll_qq);
        setOnClick(ll_wechat);
        setOnClick(btn_online);
        setOnClick(goback);
        setOnClick(btn_q);

    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 1);
        customerServicePresenterImp = new CustomerServicePresenterImp(this);
        customerServicePresenterImp.attachView(this);
        // Called after attachView so the show/hide callbacks have a view to update.
        customerServicePresenterImp.getCustomerService();

    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == ll_qq_id) {
            // Copies the text currently shown. If the presenter never called showQQ, this is
            // whatever the layout put there.
            String qq_str = tv_qq.getText().toString();
            copyMsg(qq_str);


        } else if (id == ll_wechat_id) {
            String wechat_str = tv_wechat.getText().toString();
            copyMsg(wechat_str);

        } else if (id == ll_call_id) {
            callNum();

        } else if (id == btn_online_id) {
            // load_type 1 is passed with the URL to the web view screen.
            Intent intent = new Intent(this, H5WebViewActivity.class);
            intent.putExtra("h5_url", "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1");
            intent.putExtra("load_type", 1);
            startActivity(intent);
        } else if (id == goback_id) {
            goback();
        } else if (id == btn_q_id) {
            Intent intent = new Intent(this, H5WebViewActivity.class);
            intent.putExtra("h5_url", "https://usercenter.sdk-vendor.example/page/agreement/qa.html");
            intent.putExtra("load_type", 1);
            startActivity(intent);

        }
    }

    private void goback() {
        //1 是登录界面进来的，
        if(type == 1){
            startActivity(new Intent(this, SdkLoginActivity.class));
        }else{
            startActivity(new Intent(this, PasswordBackActivity.class));
        }
        // Closed after starting the target so this screen leaves the back stack.
        finish();
    }

    /**
     * 打电话
     */
    private void callNum() {
        String num = tv_call.getText().toString();

        //打开拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Left empty, so the system back key has no effect. The only way out is the goback control.
     */
    @Override
    public void onBackPressed() {


    }

    /**
     * 复制文字
     *
     * @param msg
     */
    private void copyMsg(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        cm.setPrimaryClip(mClipData);

        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so later replies no longer reach this destroyed screen.
        customerServicePresenterImp.detachView();
    }

    @Override
    public void showQQ(String msg) {
        tv_qq.setText(msg);
    }

    @Override
    public void hideQQ() {
        // Hiding the whole row also removes it as a tap target.
        ll_qq.setVisibility(View.GONE);
    }

    @Override
    public void showWechat(String msg) {
        tv_wechat.setText(msg);
    }

    @Override
    public void hideWechat() {
        ll_wechat.setVisibility(View.GONE);
    }

    @Override
    public void showPhone(String phone) {
        tv_call.setText(phone);
    }

    @Override
    public void hidePhone() {
        ll_call.setVisibility(View.GONE);
    }

    @Override
    public void showOnline() {
        btn_online.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOnline() {
        btn_online.setVisibility(View.GONE);
    }

    @Override
    public void customerServiceFailed(String msg, String data) {
        if(progressDialog!=null){
            progressDialog.cancel();
        }
        // On failure both the contact block and the online button are hidden, leaving only the
        // back and Q&A controls.
        ll_customer.setVisibility(View.GONE);
        btn_online.setVisibility(View.GONE);
        showToast(msg);

    }

    @Override
    public void showAppInfo(String msg, String data) {
        if(progressDialog!=null){
            progressDialog.cancel();
        }
        // Used here as the success signal. msg and data are not read, and the individual rows keep
        // the visibility the show/hide callbacks gave them.
        ll_customer.setVisibility(View.VISIBLE);
    }


}
