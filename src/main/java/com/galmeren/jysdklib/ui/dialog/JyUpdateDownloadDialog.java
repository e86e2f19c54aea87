/*
 * Downloads an update APK from LoadConfig.JY_UPDATE_URL into the external Download folder, shows
 * its progress, and launches the package installer. The UPDATE_STATE field makes the main button a
 * small state machine: start begins the download and moves to pause, pause stops the download and
 * moves back to start, and install hands the file to the installer. On opening, initData picks
 * install only if a file exists at the target path and its length equals the length LocalDataStore
 * saved when a download last finished. Download callbacks make every view change through
 * runOnUiThread, and the casts there require the Context to be an Activity. The close control
 * stops the download and reports back through the callback.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.http.download.HttpDownListener;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public class JyUpdateDownloadDialog extends Dialog implements View.OnClickListener {


    private Button btn_dialog_update;
    private ProgressBar ls_progressbar;

    private Context context;
    private RelativeLayout update_content;
    private TextView update_progress_size;
    private TextView update_progress_speed;
    private TextView btn_dialog_msg;
    private CharSequence mMessage;

    private final int UPDATE_INSTALL=1001;
    private final int UPDATE_START =1002;
    private final int UPDATE_PAUSE=1003;
    private final int UPDATE_CONTINUE=1004;
    /**
     * Current button state; onCreate resets it through initData.
     */
    private int UPDATE_STATE=UPDATE_START;
    /**
     * Full target file path, set by startdownload and read by the download callbacks.
     */
    private String path;
    private JYGCallback mCallback;
    private ImageView iv_close;


    public JyUpdateDownloadDialog(Context context, JYGCallback callback) {
        super(context);
        mCallback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        this.context = context;
        // With cancelable false the back key cannot close the dialog; the callback may be null and
        // is checked before use.
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setAttributes(p); // 设置生效

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own size params are ignored;
        // setContentView below supplies MATCH_PARENT for both dimensions.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(context, "jy_view_dialog_update"), null);

        btn_dialog_update = (Button) view.findViewById(ResourcesUtil.getIdId(context, "btn_dialog_update"));
        update_content = (RelativeLayout) view.findViewById(ResourcesUtil.getIdId(context, "update_content"));
        update_progress_speed = (TextView) view.findViewById(ResourcesUtil.getIdId(context, "update_progress_speed"));
        update_progress_size = (TextView) view.findViewById(ResourcesUtil.getIdId(context, "update_progress_size"));
        btn_dialog_msg = (TextView) view.findViewById(ResourcesUtil.getIdId(context, "btn_dialog_msg"));
        ls_progressbar = (ProgressBar) view.findViewById(ResourcesUtil.getIdId(context, "ls_progressbar"));
        iv_close = (ImageView) view.findViewById(ResourcesUtil.getIdId(context, "iv_close"));

        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        btn_dialog_msg.setText(LoadConfig.JY_UPDATE_CONTENT);
        btn_dialog_update.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // When JY_IS_OPEN_UPDATE is 1 the close control is hidden, and since the dialog cannot be
        // cancelled, it offers no way to close.
        if (LoadConfig.JY_IS_OPEN_UPDATE == 1) {
            iv_close.setVisibility(View.GONE);
        }
        // Must run after the button is found, because it may set the button's text.
        initData();
    }

    private File jyDataDir;
    /**
     * Worked case: if the stored length is 52428800 and the file on disk also has 52428800 bytes,
     * the state becomes install. A partial file of 10485760 bytes, or no file at all, leaves the
     * state at start.
     */
    private void initData() {
        String fileNameOfUrl = getFileNameOfUrl(context, LoadConfig.JY_UPDATE_URL);
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download";
        // Despite its name, this field holds the full APK path. It is the same path that
        // startdownload builds, and installApp reads it.
        jyDataDir = new File(rootDataDir, fileNameOfUrl);
        if (jyDataDir.exists()) {

            if (LocalDataStore.getJY_UPDATE_FILE_LENGTH() == jyDataDir.length()) {
                UPDATE_STATE = UPDATE_INSTALL;
                btn_dialog_update.setText("安装");

            } else {
                UPDATE_STATE = UPDATE_START;
            }
        } else {
            UPDATE_STATE = UPDATE_START;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click instead of being cached.
        if (id == ResourcesUtil.getIdId(context, "btn_dialog_update")) {
            switch (UPDATE_STATE) {
                case UPDATE_INSTALL:
                    installApp(context, jyDataDir);

                    break;
                case UPDATE_START:
                    startdownload();
                    // The state moves to pause as soon as the request is issued, without waiting
                    // for any response.
                    UPDATE_STATE = UPDATE_PAUSE;
                    btn_dialog_update.setText("暂停");
                    update_content.setVisibility(View.VISIBLE);
                    btn_dialog_update.setBackgroundResource(ResourcesUtil.getDrawableId(context, "jy_code_gray_stroke_btn_full_shape"));
                    break;
                case UPDATE_PAUSE:
                    // After a pause, the next tap calls startdownload again with the same path.
                    HttpRequestUtil.stopDownload();
                    btn_dialog_update.setText("继续下载");
                    UPDATE_STATE = UPDATE_START;
                    btn_dialog_update.setBackgroundResource(ResourcesUtil.getDrawableId(context, "jy_login_orange_btn_bg_full_shape"));
                    break;
            }


        } else if (id == ResourcesUtil.getIdId(context, "iv_close")) {
            HttpRequestUtil.stopDownload();
            if (mCallback != null) {
                // Reports code 0 with an empty message before closing.
                mCallback.callback(0, "");
            }

            cancel();
        }
    }

    private void startdownload() {
        String fileNameOfUrl = getFileNameOfUrl(context, LoadConfig.JY_UPDATE_URL);
        // This local jyDataDir is the Download folder and hides the field, which is the file
        // inside it.
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir+"/Download");
        if (!jyDataDir.exists()) {
            jyDataDir.mkdirs();
        }
        path = jyDataDir.getAbsolutePath() + File.separator + fileNameOfUrl;
        HttpRequestUtil.okDownloadRequest(LoadConfig.JY_UPDATE_URL,
                path,
                new HttpDownListener() {

                    // A failed download can be taken up again: the button offers to continue.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtil.showCustomToast(context, "下载失败");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_dialog_update.setText("继续下载");
                                UPDATE_STATE = UPDATE_START;
                                btn_dialog_update.setBackgroundResource(ResourcesUtil.getDrawableId(context, "jy_login_orange_btn_bg_full_shape"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, String msg) {
                        // The file length is stored only when the file at path is non-empty, so
                        // initData offers install the next time the dialog opens.
                        if (code == 416) {//请求范围无效，文件已下载完整
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update_content.setVisibility(View.INVISIBLE);
                                    File file = new File(path);
                                    if (file!=null&& file.length()>0) {
                                        btn_dialog_update.setText("安装");
                                        btn_dialog_update.setBackgroundResource(ResourcesUtil.getDrawableId(context, "jy_login_orange_btn_bg_full_shape"));
                                        LocalDataStore.addJY_UPDATE_FILE_LENGTH(file.length());
                                        UPDATE_STATE=UPDATE_INSTALL;
                                    }else{
                                        ToastUtil.showCustomToast(context, "下载失败");
                                    }

                                }
                            });

                        } else {
                            // any other HTTP error ends the download as a failed transfer does
                            onFailure((Call) null, null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response,
                                           final long mTotalLength,
                                           final long mAlreadyDownLength) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The multiplication happens in long before the cast. For example,
                                // 31457280 of 52428800 bytes gives 3145728000/52428800 = 60, shown
                                // as "60%" and "30MB/50MB".
                                int progress = (int) (mAlreadyDownLength * 100 / mTotalLength);
                                update_progress_speed.setText(progress + "%");
                                update_progress_size.setText(toMB(mAlreadyDownLength) + "/" + toMB(mTotalLength));
                                ls_progressbar.setProgress(progress);
                                // Completion requires both lengths to be positive and equal; the
                                // length stored here is what initData later compares against.
                                if (mAlreadyDownLength > 0 && mTotalLength > 0 && mAlreadyDownLength == mTotalLength) {
                                    //下载完毕
                                    btn_dialog_update.setText("安装");
                                    btn_dialog_update.setBackgroundResource(ResourcesUtil.getDrawableId(context, "jy_login_orange_btn_bg_full_shape"));
                                    File file = new File(path);
                                    LocalDataStore.addJY_UPDATE_FILE_LENGTH(file.length());
                                    UPDATE_STATE=UPDATE_INSTALL;
                                    ToastUtil.showCustomToast(context, "下载成功：" + file.getAbsoluteFile().toString());
                                } else if (mAlreadyDownLength > mTotalLength) {
                                    ToastUtil.showCustomToast(context, "下载失败");
                                }
                            }
                        });

                    }
                });

    }

    /**
     * 获取下载的文件名
     *
     * @param context 上下文
     * @param url     下载的url
     * @return url中的文件名
     */
    public String getFileNameOfUrl(Context context, String url) {
        // Takes the text after the last "/" of the URL. A last segment of "game" becomes
        // "game.apk", one already containing ".apk" anywhere is kept as is, an empty segment
        // becomes the app package plus ".apk", and a null or empty URL returns null.
        String substring = null;
        if (url != null && !"".equals(url)) {
            substring = url.substring(url.lastIndexOf("/") + 1);
            if ("".equals(substring) || substring == null) {

                substring = AppInfo.getAppPackage() + ".apk";
            } else {
                if (!substring.contains(".apk")) {
                    substring += ".apk";
                }

            }

            System.out.println("下载的文件名：" + substring);
        }
        return substring;

    }

    private String toMB(long mAlreadyDownLength) {
        // Integer division truncates: 1572864 bytes (1.5 MiB) gives "1MB", and anything under 1
        // MiB gives "0MB".
        int mb = (int) (mAlreadyDownLength / 1024 / 1024);
        return mb + "MB";
    }

    /**
     * 安装apk
     *
     * @param context 上下文
     * @param apkFile apk文件
     */
    public static void installApp(Context context, File apkFile) {
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android N on, the file is shared through a content Uri; getUriForFile needs
                // a FileProvider declared with the authority package plus ".fileProvider".
                apkUri = FileProvider.getUriForFile(context, AppInfo.getAppPackage() + ".fileProvider", apkFile);
            } else {
                apkUri = Uri.fromFile(apkFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
    TextView textView;
}
