/*
 * Collects a name and an ID number, checks them locally and passes them with the stored token to
 * EditIdCheckPresenterImp, which receives this dialog as its EditIdCheckView. A successful check
 * updates the global real-name flag, starts or stops the timer by age, opens
 * EditidcheckSuccessDialog and closes this one. A failure shows its message in a tip. Callers set
 * the token, force_anti and listeners before the first show, since onCreate builds the views and
 * presenter once. Close, skip and success report through editIdCheckView, skipListener and the
 * JYGCallback respectively.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;
import com.galmeren.jypublictoolslib.utils.EmptyUtils;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.mvp.Imp.EditIdCheckPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkEditIdCheckBean;
import com.galmeren.jysdklib.mvp.view.EditIdCheckView;

public class IdCheckDialog extends Dialog implements EditIdCheckView, View.OnClickListener {
    protected boolean nameTag;
    protected boolean codeTag;

    /**
     * Limits used by checkId: a name may have up to 30 characters and an ID number must have
     * exactly 18.
     */
    private final int NAME_MAX_LENGTH = 30;
    private final int CODE_MAX_LENGTH = 18;

    private ImageView iv_checkid_dialog_close;
    private EditText edt_name_dialog;
    private EditText edt_idcode_dialog;
    private TextView btn_idcheck_dialog;
    private ImageView iv_name_dialog_clear;
    private ImageView iv_idcode_dialog_clear;
    private TextView tv_idcheck_skip;
    private int tv_idcheck_skip_id;
    private EditIdCheckPresenterImp editIdCheckPresenterImp;
    private String mToken;
    private int iv_checkid_dialog_close_id;
    private int edt_name_dialog_id;
    private int edt_idcode_dialog_id;
    private int btn_idcheck_dialog_id;
    private int iv_name_dialog_clear_id;
    private int iv_idcode_dialog_clear_id;
    EditIdCheckView editIdCheckView;
    private DialogInterface.OnClickListener skipListener;
    private JYGCallback mCallback;
    private int force_anti;
    /**
     * Mirrors the flag given to setCancelable so the close button can read it; starts true because
     * a Dialog is cancelable by default.
     */
    private boolean cancelable = true;

    /**
     * Read only in initView during onCreate, so it must be set before the first show; 1 hides the
     * skip button.
     */
    public void setForce_anti(int force_anti) {
        this.force_anti = force_anti;
    }

    public IdCheckDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    /**
     * Token sent to the presenter with each check; it is not read until the check button is
     * pressed.
     */
    public void setUseData(String token) {
        mToken = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "jy_editidcheck_dialog"));
        initView();
        initEven();
        initData();

    }

    private void initView() {
        iv_checkid_dialog_close_id = ResourcesUtil.getIdId(getContext(), "iv_checkid_dialog_close");
        iv_checkid_dialog_close = (ImageView) findViewById(iv_checkid_dialog_close_id);
        edt_name_dialog_id = ResourcesUtil.getIdId(getContext(), "edt_name_dialog");
        edt_name_dialog = (EditText) findViewById(edt_name_dialog_id);
        edt_idcode_dialog_id = ResourcesUtil.getIdId(getContext(), "edt_idcode_dialog");
        edt_idcode_dialog = (EditText) findViewById(edt_idcode_dialog_id);
        btn_idcheck_dialog_id = ResourcesUtil.getIdId(getContext(), "btn_idcheck_dialog");
        btn_idcheck_dialog = (TextView) findViewById(btn_idcheck_dialog_id);
        iv_name_dialog_clear_id = ResourcesUtil.getIdId(getContext(), "iv_name_dialog_clear");
        iv_name_dialog_clear = (ImageView) findViewById(iv_name_dialog_clear_id);
        iv_idcode_dialog_clear_id = ResourcesUtil.getIdId(getContext(), "iv_idcode_dialog_clear");
        iv_idcode_dialog_clear = (ImageView) findViewById(iv_idcode_dialog_clear_id);
        tv_idcheck_skip_id = ResourcesUtil.getIdId(getContext(), "tv_idcheck_skip");
        tv_idcheck_skip = (TextView) findViewById(tv_idcheck_skip_id);
        if (force_anti == 1) {//1为强制认证
            tv_idcheck_skip.setVisibility(View.GONE);
        }
    }

    private void initEven() {

        iv_checkid_dialog_close.setOnClickListener(this);
        btn_idcheck_dialog.setOnClickListener(this);
        iv_name_dialog_clear.setOnClickListener(this);
        iv_idcode_dialog_clear.setOnClickListener(this);
        tv_idcheck_skip.setOnClickListener(this);
    }

    private void initData() {
        // The presenter is created once per dialog and given this dialog as its view.
        editIdCheckPresenterImp = new EditIdCheckPresenterImp();
        editIdCheckPresenterImp.attachView(this);
    }

    /**
     * Checks run in order and stop at the first failure, each shown as a tip: empty name or ID
     * after trimming, name over 30 characters, ID not exactly 18 characters. For example, a valid
     * name with a 17-character ID shows the format tip and sends nothing, while 18 characters go
     * to the presenter.
     */
    private void checkId() {
        String name = edt_name_dialog.getText().toString().trim();
        String idcode = edt_idcode_dialog.getText().toString().trim();
        // Both emptiness tests are evaluated, and either field being empty shows the same tip.
        if (!EmptyUtils.isNotEmpty(name) | !EmptyUtils.isNotEmpty(idcode)) {
            CheckTip("姓名或身份证不能为空");
        } else {
            nameTag = name.length() > NAME_MAX_LENGTH;
            if (nameTag) {
                CheckTip("姓名长度有误");
            } else {
                // codeTag is true for any length other than 18, shorter or longer.
                codeTag = idcode.length() == CODE_MAX_LENGTH ? false : true;
                if (codeTag) {
                    CheckTip("身份证号码格式有误");
                } else {
                    editIdCheckPresenterImp.editIdCheck(mToken, name, idcode, getContext());
                }
            }
        }
    }


    /**
     * The tip's OK button dismisses it, the negative button gets empty text and a listener that
     * does nothing, and setCancelable(false) is applied to what show() returns so back and outside
     * touches don't close it.
     */
    void CheckTip(String string) {
        new TipsDialog.Builder(getContext())
                .setBody(string)
                .setTitle("温馨提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }})
                .show()
                .setCancelable(false);
    }

    @Override
    public void showAppInfo(String code, String string) {


    }

    @Override
    public void IdCheckSuccess(String code, String string) {
        LogUtil.d("IdCheckSuccess ===================> " + string);
        // The response is parsed into JYSdkEditIdCheckBean, whose data gives the real-name flag
        // and the age; an age of 17 starts the JYGLogicImp timer and 18 stops it.
        JYSdkEditIdCheckBean jySdkEditIdCheckBean = GsonUtils.GsonToBean(string, JYSdkEditIdCheckBean.class);
        //是否已实名认证
        JYSDKConfig.IS_REAL_NAME_AUTH = jySdkEditIdCheckBean.getData().getReal_name_auth();
        //是否未成年开启防沉迷系统
        if (jySdkEditIdCheckBean.getData().getAge() < 18) {
            //开启防沉迷系统
            JYGLogicImp.starTimer();
        } else {
            //成年，关闭防沉迷系统
            JYGLogicImp.stopTimer();
        }
        // The success dialog is opened from this dialog's context before dismiss(), and the
        // JYGCallback fires only later, when its button is pressed.
        showSuccessDialog();

        dismiss();
    }

    private void showSuccessDialog() {
        EditidcheckSuccessDialog.Builder builder = new EditidcheckSuccessDialog.Builder(getContext());
        // Reports code 0 with an empty message to mCallback, read at click time, then dismisses
        // the success dialog, which does not close itself on click.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.callback(0, "");
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void IdCheckFailed(String code, String string) {
        // The presenter's message is shown unchanged in a tip, leaving this dialog open for
        // another try.
        CheckTip(string);
    }

    public void setListener(EditIdCheckView editIdCheckView) {
        // Receives only the close button's failure report; the presenter reports to this dialog
        // instead.
        this.editIdCheckView = editIdCheckView;
    }

    public void setSkipListener(DialogInterface.OnClickListener listener) {
        this.skipListener = listener;
    }

    public void setIdCheckListener(JYGCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {

        // Close reports failure with code "1" to editIdCheckView where one is set, and dismisses a
        // dialog that may be cancelled; the one that may not (after a visitor's time is up) stays.
        if (v.getId() == iv_checkid_dialog_close_id) {

            if (editIdCheckView != null) {
                editIdCheckView.IdCheckFailed("1", "");
            }
            if (cancelable) {
                dismiss();
            }
        } else if (v.getId() == btn_idcheck_dialog_id) {
            checkId();
        } else if (v.getId() == iv_name_dialog_clear_id) {
            // The clear buttons only empty their field; no check runs.
            edt_name_dialog.setText("");
        } else if (v.getId() == iv_idcode_dialog_clear_id) {
            edt_idcode_dialog.setText("");
        } else if (v.getId() == tv_idcheck_skip_id) {
            if (skipListener != null) {
                // The listener gets a null dialog and a which of 1, so it must not rely on the
                // dialog argument; this dialog is dismissed afterwards even when cancelable is
                // false.
                skipListener.onClick(null, 1);
            }
            dismiss();
        }
    }
}
