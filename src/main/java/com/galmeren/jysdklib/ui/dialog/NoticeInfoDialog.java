/*
 * Shows a plain untitled dialog built from the jy_notice_dialog layout, whose description text can
 * be set from outside and whose close image cancels it.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

public class NoticeInfoDialog extends Dialog {



    public NoticeInfoDialog(Context context) {
        super(context);
        // The title feature is requested before onCreate sets the content; the transparent
        // background lets the layout's own shape show.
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
        setContentView(ResourcesUtil.getLayoutId(getContext(), "jy_notice_dialog"));
        initView();
        initEven();
        initData();
    }
    private TextView tv_des;
    private void initView() {
        /**
         * 获取布局文件的ID
         */
        tv_des = (TextView) findViewById(ResourcesUtil.getIdId(getContext(), "tv_des"));
        ImageView close =
                (ImageView) findViewById(ResourcesUtil.getIdId(getContext(), "close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    private void initEven() {

    }
    /**
     * tv_des exists only after onCreate has run, which happens on first show, so text set before
     * then is silently dropped.
     */
    public void setTv_des(String msg){
        if (tv_des!=null){
            tv_des.setText(msg);
        }
    }
    /**
     * 初始化数据
     */
    private void initData() {
    }
}
