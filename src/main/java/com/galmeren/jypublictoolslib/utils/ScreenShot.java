/*
 * Captures an activity's window or a given view as a bitmap, or decodes an InputStream into one,
 * and saves it as a JPEG under a "tccgame" folder. It then broadcasts a media-scan intent so the
 * image is indexed. The methods that check isOverR write a plain File under the external storage
 * root when it returns false, and insert a MediaStore row under Documents/tccgame when it returns
 * true. The screenshot methods name the file after imgName, or after the current time in
 * milliseconds when imgName is empty. They return the result of Bitmap.compress, and false on
 * failure.
 */
package com.galmeren.jypublictoolslib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.galmeren.jypublictoolslib.common.Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScreenShot {
    /*
        对app全屏截屏
     */
        public static boolean shotScreen(Activity activity,String imgName) {

        // isOverR returns false, so this branch writes a plain File in the tccgame folder at the
        // root of external storage.
        if(!isOverR()){
                boolean isPass;
                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tccgame";
                File storeDir = new File(fileName);
                if (!storeDir.exists()) {
                    // If mkdir fails, the FileOutputStream below throws, the catch prints the
                    // error and the method ends by returning false.
                    storeDir.mkdir();
                }
                //imgName为空或null时，使用时间戳为图片名称
                String screenshotPicName;
                // For example, imgName "a" gives "a.jpg", while null or "" gives the millisecond
                // timestamp digits followed by ".jpg".
                if (TextUtils.isEmpty(imgName)) {
                    screenshotPicName = System.currentTimeMillis() + ".jpg";
                } else {
                    screenshotPicName = imgName + ".jpg";
                }
                File file = new File(storeDir, screenshotPicName);
                View screenView = activity.getWindow().getDecorView();
                // The drawing cache must be enabled and built before getDrawingCache returns a
                // bitmap. The decor view is the window's root, so the bitmap covers the whole
                // window content.
                screenView.setDrawingCacheEnabled(true);
                screenView.buildDrawingCache();
                Bitmap bitmap = screenView.getDrawingCache();
                // Try-with-resources closes the stream on every path. Any exception, including a
                // NullPointerException from a null cache bitmap, goes to the catch and then to the
                // final return false.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // JPEG at quality 80. The scan broadcast below is sent even when compress
                    // returns false.
                    isPass = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    Uri uri = Uri.fromFile(file);
                    activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    return isPass;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }else {
            OutputStream os = null;
            boolean isPass;
            String screenshotPicName;
            if (TextUtils.isEmpty(imgName)) {
                screenshotPicName = System.currentTimeMillis() + ".jpg";
            } else {
                screenshotPicName = imgName + ".jpg";
            }
            View screenView = activity.getWindow().getDecorView();
            screenView.setDrawingCacheEnabled(true);
            screenView.buildDrawingCache();
            Bitmap bitmap = screenView.getDrawingCache();
            //获取路径
            ContentResolver resolver = Common.getInstance().getApplication().getContentResolver();
            //设置文件参数
            ContentValues cv = new ContentValues();
            //设置文件名
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, screenshotPicName);
            //设置文件类型
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            //RELATIVE_PATH是相对路径不是绝对路径
            //存储的是documents目录的tccgame文件夹
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + "tccgame");
            //设置文件uri
            Uri uri = MediaStore.Files.getContentUri("external");
            // insert creates the MediaStore row the stream is written to; a null result skips
            // writing and the method returns false.
            Uri scrUri = resolver.insert(uri,cv);
            if (scrUri != null) {
                try {
                    os = resolver.openOutputStream(scrUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    isPass = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    // The stream is flushed and closed before the scan broadcast, so the data is
                    // complete when the entry is scanned.
                    os.flush();
                    os.close();

                    Common.getInstance().getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scrUri));
                    return isPass;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when a branch fails: an exception in the file branch or a null insert result in
        // the MediaStore branch.
        return false;
    }

    /**
     * Selects the storage path in the methods that call it; false selects the direct File path.
     */
    private static boolean isOverR() {
        return false;
    }


    /**
     * 指定view截屏
     */
    public static boolean shotScreen(Context context, View v,String imgname) {
        // Captures only view v and always uses the direct File path, whatever isOverR returns.
        // Naming and JPEG quality 80 match the activity overload.
        boolean isPass;
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tccgame";
        File storeDir = new File(fileName);
        if (!storeDir.exists()) {
            storeDir.mkdir();
        }
        //imgName为空或null时，使用时间戳为图片名称
        String screenshotPicName;
        if (TextUtils.isEmpty(imgname)) {
            screenshotPicName = System.currentTimeMillis() + ".jpg";
        } else {
            screenshotPicName = imgname + ".jpg";
        }
        File file = new File(storeDir, screenshotPicName);

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The cache covers v's own bounds only, not the whole window.
        Bitmap bitmap = v.getDrawingCache();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            isPass = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            Uri uri = Uri.fromFile(file);
            // The scan broadcast goes through the context passed in, so here context need not be
            // an Activity.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isPass;
        } catch (Exception e) {
            e.printStackTrace();
            // Errors return false straight from the catch.
            return false;
        }
    }

    /**
     * Decodes the stream into a bitmap and saves it as a JPEG at full quality; a toast is shown
     * only when compress succeeds. A stream that is no image saves nothing.
     */
    public static void saveBitmap(final Context context, InputStream inputStream) {
        // Uses the same isOverR switch as the activity overload, but saves at JPEG quality 100
        // under one fixed file name.
        if(!isOverR()){
            try {
                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tccgame";
                File storeDir = new File(fileName);
                if (!storeDir.exists()) {
                    storeDir.mkdir();
                }
                // The stream is decoded before anything is written; if it is not an image,
                // decodeStream returns null and the method returns without a file, broadcast or
                // toast.
                Bitmap mbitmap = BitmapFactory.decodeStream(inputStream);
                if (mbitmap == null) {
                    return;
                }
                // The name is fixed, so each save replaces the previous image, because
                // FileOutputStream truncates an existing file.
                String imgName = fileName + File.separator + "jy_6gvTsMcupLDNmy2.jpg";
                File file = new File(imgName);
                file.createNewFile();
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fOut = new FileOutputStream(file);
                boolean isPass = mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut); //压缩成jpg，100%质量
                fOut.flush();
                fOut.close();
                Uri content = Uri.fromFile(file);
                //发送广播通知有新图片生成
                context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, content));
                // runOnUiThread lets the toast show even when the caller is on a worker thread.
                // context must be an Activity, and a ClassCastException is not caught by the
                // IOException handler.
                if (isPass) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCustomToast(context, "二维码已保存");
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            OutputStream os = null;
            boolean isPass;

            // In the MediaStore branch, each call inserts a new entry under the same display name.
            String imgName = "jy_6gvTsMcupLDNmy2.jpg";
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            //获取路径
            ContentResolver resolver = Common.getInstance().getApplication().getContentResolver();
            //设置文件参数
            ContentValues cv = new ContentValues();
            //设置文件名
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
            //设置文件类型
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            //RELATIVE_PATH是相对路径不是绝对路径
            //存储的是documents目录的tccgame文件夹
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + "tccgame");
            //设置文件uri
            Uri uri = MediaStore.Files.getContentUri("external");
            Uri scrUri = resolver.insert(uri,cv);
            if (scrUri != null) {
                try {
                    os = resolver.openOutputStream(scrUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // Quality 100, as in the File branch. The toast below follows the same rule:
                    // only when compress succeeds.
                    isPass = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    Common.getInstance().getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scrUri));
                    if (isPass) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showCustomToast(context, "二维码已保存");
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
