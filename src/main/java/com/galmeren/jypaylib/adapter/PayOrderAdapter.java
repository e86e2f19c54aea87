/*
 * Lists the payment ways of a pay-order bean, one row per way showing its name and a channel icon
 * chosen from its code. getView inflates a row layout found by resource name, or reuses a recycled
 * row through the holder kept in its tag. Network images are loaded on a worker thread and cached
 * as PNG files in the app cache directory under a Base64 name of their URL. They reach their image
 * view through a handler on the main looper.
 */
package com.galmeren.jypaylib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jypaylib.bean.ImageEntity;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayOrderAdapter extends BaseAdapter {
    private PayOrderBean mPayOrderBean;

    private Context mContext;
    /**
     * Message code the handler matches; a message with any other what value is ignored.
     */
    private static final int MSG_LOAD_IMAGE = 10086;

    /**
     * Bound to the main looper so setImageBitmap runs on the UI thread even when the message is
     * sent from the download thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_IMAGE) {
                ImageEntity ie = (ImageEntity) msg.obj;
                ie.getImageView().setImageBitmap(ie.getBitmap());
            }
        }
    };

    public PayOrderAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the bean; a list already on screen redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(PayOrderBean payOrderBean) {
        this.mPayOrderBean = payOrderBean;
    }

    @Override
    public int getCount() {
        // A null bean gives 0 rows, so the list shows nothing before setData; a bean with three
        // ways gives 3.
        return mPayOrderBean == null ? 0 : mPayOrderBean.getData().getWays().size();
    }

    @Override
    public Object getItem(int position) {
        return mPayOrderBean.getData().getWays().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a way only while the ways list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PayOrderBean.DataBean.WaysBean waysBean = mPayOrderBean.getData().getWays().get(position);
        View view;
        TextView textView;
        ImageView imageView;

        // A fresh row is inflated and its two views stored in a holder tag; a recycled row reads
        // that tag back, so every row handed in must have been made by this method.
        if (convertView == null) {
            view = View.inflate(mContext, ResourcesUtil.getLayoutId(mContext,"jy_pay_recharge_center_channel"), null);
            textView = (TextView) view.findViewById(ResourcesUtil.getIdId(mContext, "tv_recharge_center_payname"));
            imageView = (ImageView) view.findViewById(ResourcesUtil.getIdId(mContext, "iv_recharge_center_channel"));
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.setImageView(imageView);
            viewHolder.setTextView(textView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            imageView = viewHolder.getImageView();
            textView = viewHolder.getTextView();
        }

        // The code is matched by substring, with the "alipay" test first, so a code containing
        // both words gets that icon; a code containing neither gets no background here and keeps
        // whatever the recycled row had.
        if (waysBean.getCode().contains("alipay")) {
            imageView.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"jy_pay_channel_logo_alipay"));
        } else if (waysBean.getCode().contains("wechat")) {
            imageView.setBackgroundResource(ResourcesUtil.getDrawableId(mContext,"jy_pay_channel_logo_weixin"));
        }

        textView.setText(waysBean.getName());

        return view;
    }

    /**
     * 加载网络图片
     * （1）优先从应用私有cache目录读取已缓存的图片
     * （2）没有缓存时在子线程中通过网络地址下载 bitmap
     * （3）通过主线程消息处理器设置图片，并将图片缓存到应用私有cache目录
     */
    private void getBitmap(final String bitmapURL, final ImageView imageView) {
        // A cache hit already posts the image, so the download thread only starts on a miss.
        boolean exists = checkImageFile(bitmapURL, imageView);
        if (!exists) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(bitmapURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        // Only the connect wait is bounded, at 5000 ms; a non-200 status skips
                        // decoding and caching and just disconnects.
                        conn.setConnectTimeout(5000);
                        int responseCode = conn.getResponseCode();
                        if (responseCode == 200) {
                            InputStream ins = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(ins);
                            Message msg = Message.obtain();
                            msg.what = MSG_LOAD_IMAGE;
                            ImageEntity ie = new ImageEntity();
                            ie.setBitmap(bitmap);
                            ie.setImageView(imageView);
                            msg.obj = ie;
                            // The bitmap is posted before it is written, so the view updates
                            // without waiting for the disk write.
                            mMainHandler.sendMessage(msg);
                            // 缓存到应用私有cache目录
                            File cacheDir = mContext.getCacheDir();
                            File picCacheDir = new File(cacheDir, "picCacheDir");
                            if (!picCacheDir.exists()) {
                                picCacheDir.mkdirs();
                            }
                            // base64 编码图片地址作为文件名 (URL-safe and on one line: no '/' or newline in the name)
                            String fileName = Base64.encodeToString(bitmapURL.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                            // The same name that checkImageFile computes, so the next request for
                            // this URL finds this file.
                            File targetFile = new File(picCacheDir, fileName);
                            targetFile.createNewFile();
                            fileName = targetFile.getAbsolutePath();
                            OutputStream ous = new FileOutputStream(fileName);
                            // PNG is lossless, so the quality value 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ous);
                            ous.close();
                            ins.close();
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        // Any network, decode or file error ends the thread here; if it happens
                        // after the post, the image is shown but not cached.
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            LogUtil.d("getBitmap", "指定的图片已存在");
        }
    }

    /**
     * 检查指定的图片是否存在 如果存在 直接显示 返回true 否则 false
     */
    private boolean checkImageFile(String bitmapURL, ImageView imageView) {
        boolean result = false;

        // Creates the cache folder on first use so listFiles below has a directory to read.
        File cacheDir = mContext.getCacheDir();
        File picCacheDir = new File(cacheDir, "picCacheDir");
        if (!picCacheDir.exists()) {
            picCacheDir.mkdirs();
        }

        // URL_SAFE with NO_WRAP gives a single-line name without '/', e.g. a 30-byte URL becomes a
        // 40-character name.
        String fileName = Base64.encodeToString(bitmapURL.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        File[] files = picCacheDir.listFiles();
        // listFiles returns null when the directory cannot be read, which counts as a miss.
        if (files == null) {
            return result;
        }
        for (File f : files) {
            String bitmapName = f.getName();
            // Linear scan over every cached file; the first name match is decoded, posted for
            // display and ends the loop.
            if (fileName.equals(bitmapName)) {
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_IMAGE;
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                ImageEntity ie = new ImageEntity();
                ie.setBitmap(bitmap);
                ie.setImageView(imageView);
                msg.obj = ie;
                mMainHandler.sendMessage(msg);
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Kept in the row's tag so a recycled row reaches its views without calling findViewById
     * again.
     */
    private static class ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

}
