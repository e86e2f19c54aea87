/*
 * Shows a dialog where the last logged-in user binds a phone number, with a verification code sent
 * to that number. The dialog finds its views through layout and id names resolved at runtime,
 * routes clicks by view id, and registers itself as the view of two presenters: one sends the bind
 * request and one requests the code. The presenters answer through the BindView and
 * VerificationCodeView callbacks, most of which write a message into the tips text view. A
 * successful bind and each close control end in cancel, which detaches both presenters before the
 * dialog closes.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

public class JYSdkBindDialog extends Dialog implements
        BindView, VerificationCodeView,
        View.OnClickListener{
    /**
     * Drawable ids for the code button's two looks, resolved by name in initView; codeTiming
     * applies the gray one and codeRecovery the other.
     */
    private int code_gray_bg;
    private int code_orange_bg;

    private Context mContext;
    private ImageView goback;
    private ImageView close;
    private TextView text_bind_title_jy;
    private EditText edt_phone;
    private EditText edt_code;
    private TextView btn_get_code;
    private LinearLayout ll_edt_password;
    private EditText edt_passWord;
    private TextView btn_bind;
    private BindPresenterImp bindPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private String mPhone;
    private String mCode;
    private String mPassWord;
    private TextView tv_tips;
    private TextView tv_title;
    private RelativeLayout rl_bind_close;
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;
    private final String LOGIN_FORMERROR = "密码长度格式错误";

    private final String LENGTH_EMPTY = "请检查密码输入";
    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";
    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";
    /**
     * Recomputed from the input lengths on each bind click.
     */
    protected boolean phoneTag;
    protected boolean codeTag;
    protected boolean passwordTag;

    /**
     * The title feature must be requested before content is set, which happens later in onCreate;
     * the transparent window background lets the layout's own shape show, and touches outside do
     * not close the dialog.
     */
    public JYSdkBindDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);

    }
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "jy_bind"));
        // Order matters: initEven and initData use views that initView must find first.
        initView();
        initEven();
        initData();
    }
    /**
     * Kept as fields because onClick compares the clicked view's id against them; they stay 0
     * until initView runs.
     */
    int goback_id=0;
    int close_id=0;
    int edt_phone_id=0;
    int edt_code_id=0;
    int btn_get_code_id=0;
    int ll_edt_password_id=0;
    int edt_password_id=0;
    int btn_bind_id=0;
    private int rl_bind_close_id;

    /**
     * Looks up each id by its name in the layout, then finds the matching view; findViewById
     * returns null for an id the layout lacks, and later calls on that view would then throw.
     */
    private void initView() {
        /**
         * 获取布局文件的ID
         */
        goback_id = ResourcesUtil.getIdId(mContext, "goback");
        close_id = ResourcesUtil.getIdId(mContext, "close");
        edt_phone_id = ResourcesUtil.getIdId(mContext, "edt_phone");
        edt_code_id = ResourcesUtil.getIdId(mContext, "edt_code");
        btn_get_code_id = ResourcesUtil.getIdId(mContext, "btn_get_code");
        ll_edt_password_id = ResourcesUtil.getIdId(mContext, "ll_edt_password");
        edt_password_id = ResourcesUtil.getIdId(mContext, "edt_password");
        btn_bind_id = ResourcesUtil.getIdId(mContext, "btn_bind");
        rl_bind_close_id = ResourcesUtil.getIdId(mContext, "rl_bind_close");
        code_orange_bg = ResourcesUtil.getDrawableId(mContext, "jy_login_or_stroke_btn_full_shape");
        code_gray_bg = ResourcesUtil.getDrawableId(mContext, "jy_code_gray_stroke_btn_full_shape");

        int tv_tips_id = ResourcesUtil.getIdId(mContext, "tv_tips");
        int title_id = ResourcesUtil.getIdId(mContext, "title");
        /**
         * 为布局中的组件赋值
         */
        tv_title = (TextView) findViewById(title_id);
        tv_tips = (TextView) findViewById(tv_tips_id);
        goback = (ImageView) findViewById(goback_id);
        close = (ImageView) findViewById(close_id);
        ll_edt_password = (LinearLayout) findViewById(ll_edt_password_id);
        edt_passWord = (EditText) findViewById(edt_password_id);
        edt_phone = (EditText) findViewById(edt_phone_id);
        edt_code = (EditText) findViewById(edt_code_id);
        btn_get_code = (TextView) findViewById(btn_get_code_id);
        btn_bind = (TextView) findViewById(btn_bind_id);
        rl_bind_close = (RelativeLayout) findViewById(rl_bind_close_id);
    }

    /**
     * This dialog is the click listener for all five views, and onClick tells them apart by id.
     */
    private void initEven() {

        goback.setOnClickListener(this);
        close.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        rl_bind_close.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String user_id = LocalDataStore.getLastLoginUser().getUser_id();
        // The title shows the id of the last user stored by LocalDataStore.
        tv_title.setText("账号ID:"+user_id);
        // The presenters are attached here and detached in cancel, so they hold this dialog as
        // their view only while it is open.
        bindPresenterImp = new BindPresenterImp(
                mContext);
        bindPresenterImp.attachView(this);
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);


    }
    /**
      * 绑定成功回调
      */
    @Override
    public void bindSuccess(String code, String msg) {
        // Closes through cancel, which also detaches both presenters.
        cancel();
    }

    /**
      * 绑定失败回调
      */
    @Override
    public void bindFailed(String code, String msg) {
    }

    /**
      * 获取验证码成功回调
      */
    @Override
    public void getCodeSuccess(String code, String msg) {
        showToast(msg);
    }
    /**
      * 获取验证码失败回调
      */
    @Override
    public void getCodeFailed(String code, String msg) {
        showToast(msg);
    }

    /**
      * 使验证码成为计时状态
      */
    @Override
    public void codeTiming() {
        btn_get_code.setTextColor(Color.parseColor("#ffffff"));
        btn_get_code.setBackgroundResource(code_gray_bg);
    }

    /**
      * 恢复验证码按钮状态
      */
    @Override
    public void codeRecovery() {
        btn_get_code.setTextColor(Color.parseColor("#75ccfc"));
        btn_get_code.setBackgroundResource(code_orange_bg);
    }

    /**
      * 显示信息
      */
    @Override
    public void showAppInfo(String code, String msg) {
        showToast(msg);
    }

    /**
     * Writes to the tips text view instead of showing an Android toast, so each message replaces
     * the previous one.
     */
    private void showToast(String msg) {
        tv_tips.setText(msg);
    }
    private void bindPhoneMethod() {
        mPhone = edt_phone.getText().toString().trim();
        mCode = edt_code.getText().toString().trim();
        // A phone number counts as valid at exactly 11 characters and a code at exactly 6, after
        // trimming.
        phoneTag = mPhone.length() == 11;
        codeTag = mCode.length() == 6;
        // The empty-input message appears only when both fields are empty. For example, phone
        // "13800000000" (11) with code "12345" (5) gets the format error, and so does an empty
        // phone with code "123456".
        if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mCode)) {
            showToast(LENGTH_EMPTY_PHONE);
        } else if (phoneTag && codeTag) {
            // Sends the SDK token and the context held by GameSdkLogic rather than this dialog's
            // context.
            bindPresenterImp.bindPhone(mPhone,mCode,
                    JYSDKConfig.Token,GameSdkLogic.getInstance().getContext());
        } else {
            showToast(LOGIN_FORMERROR_PHONE);
        }
    }
    private void getCodeMethod(TextView btn_get_code) {
        // The phone is passed with no length check, together with the code button and the purpose
        // string "bind".
        mPhone = edt_phone.getText().toString().trim();
        verificationCodePresenterImp.getCode(btn_get_code, mPhone, "bind",
                GameSdkLogic.getInstance().getContext());
    }
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_bind_id) {
            bindPhoneMethod();
        } else if (id == btn_get_code_id) {
            getCodeMethod(btn_get_code);
        } else if (id == rl_bind_close_id || id == close_id || id == goback_id) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        // Detaches the presenters attached in initData before the dialog closes; the back key also
        // reaches this method.
        bindPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
        super.cancel();
    }
}
