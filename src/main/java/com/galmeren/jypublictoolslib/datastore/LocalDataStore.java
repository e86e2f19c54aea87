/*
 * Persists device-information key/value pairs in a file on external storage, or in
 * SharedPreferences when that storage is not mounted. On the file side, each update reloads the
 * whole map, adds the pair, serializes the map with Gson, Base64-encodes it and rewrites the file
 * as one string. Reads reverse this through Base64 and org.json. A flag method chooses between
 * plain file paths under the external storage root and a MediaStore lookup, which needs Common's
 * Application to be set. The names of the stored keys and preference files are kept as constants
 * at the end.
 */
package com.galmeren.jypublictoolslib.datastore;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.galmeren.jypublictoolslib.BuildConfig;
import com.galmeren.jypublictoolslib.base64.Base64;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.utils.SPDataUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and nothing is cached, so every lookup rereads the file or the
 * preferences.
 */
public class LocalDataStore {

    private static final String SDK_File_PATH = BuildConfig.SDK_File_PATH;
    /**
     * Key cycled by encrypt and unEncrypt; its length sets how often the XOR pattern repeats.
     */
    private static final byte[] encrypt_key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * With the flavor prefix "tcc", these give the directory "/tccgame/config" and the file
     * "/tccdata.txt". The file name is appended to the directory path, so both keep their leading
     * slash.
     */
    private static final String JY_DATA_STORE_DIR = "/" + SDK_File_PATH + "game/config"; //存储数据目录名
    private static final String JY_DATA_STORE_FILENAME = "/" + SDK_File_PATH + "data.txt"; //存储文件名

    /**
     * Preferences file that holds the same pairs when external storage is not mounted.
     */
    private static final String JY_DEVICE_INFO_IN_SP = "device_info.txt";
    /**
     * Appended to the directory for direct access; the MediaStore branches strip the slash and use
     * "tccdevice.txt" as the display name.
     */
    private static final String JY_DATA_STORE_DEVICE_FILENAME = "/" + SDK_File_PATH + "device.txt"; //存储设备信息文件名
    private static final String JY_APP_LAST_LOGIN_INFO = "app_last_login_info";

    /**
     * 获取设备信息
     *
     * @return
     */
    public static String getDeviceInfo(String key) {
        // Stays null when the file is missing, is unreadable, or lacks a non-empty value for the
        // key. The preferences branch returns "" for a missing key instead, so callers must handle
        // both.
        String deviceInfoValue = null;
        // The mounted state alone picks the source; a miss in the file does not fall back to
        // preferences.
        if (isSDCardAvailable()) {
            Map<String, String> deviceInfo = getDeviceInfoFromSD();
            if (deviceInfo != null && deviceInfo.containsKey(key) && !deviceInfo.get(key).isEmpty()) {
                deviceInfoValue = deviceInfo.get(key);
            }
        } else {
            deviceInfoValue = getDeviceInfoFromSP(key);
        }
        return deviceInfoValue;
    }

    /**
     * 设置设备信息
     *
     * @param key
     * @param value
     */
    public static void addDeviceInfo(final String key, final String value) {
        // Uses the same test as getDeviceInfo, so a value written while storage is unmounted sits
        // only in preferences and is not found once storage is mounted again.
        if (isSDCardAvailable()) {
            addDeviceInfoFromSD(key, value);
        } else {
            addDeviceInfoFromSP(key, value);
        }
    }

    /**
     * Returns the decoded map, or null when the directory or file is absent, when no matching
     * MediaStore entry exists, or when decoding or parsing fails; isOverR picks direct file access
     * or the MediaStore lookup.
     */
    private static Map<String, String> getDeviceInfoFromSD() {
        if (!isOverR()) {
            String jyAppDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + JY_DATA_STORE_DIR;
            File fileDir = new File(jyAppDataDir);
            String filePath = fileDir.getPath() + JY_DATA_STORE_DEVICE_FILENAME;
            if (!fileDir.exists()) {
                return null;
            }
            File datafile = new File(filePath);
            if (!datafile.exists()) {
                return null;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(datafile)));
                // Only the first line is read; any exception from decoding is caught below, and
                // the method then returns null.
                String cache = reader.readLine();
                byte[] decode = Base64.decode(cache);
                // Uses the platform default charset, as getBytes does when the map is written.
                return parseMapForJson(new String(decode));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                String path = "";
                String displayName = JY_DATA_STORE_DEVICE_FILENAME.replace("/", "");
                Uri external = MediaStore.Files.getContentUri("external");
                ContentResolver resolver = Common.getInstance().getApplication().getContentResolver();
                // Matches rows whose bucket, the containing folder, is "config", the last segment
                // of the storage directory.
                String selectSection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
                Cursor cursor = resolver.query(external, null, selectSection, new String[]{"config"}, null);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        return null;
                    } else {
                        // Takes the first row whose display name equals the device file name and
                        // reads its absolute path from the DATA column.
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            if (name.equals(displayName)) {
                                path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                                break;
                            }
                        }
                        cursor.close();
                    }
                } else {
                    return null;
                }
                // No matching row leaves path empty, which here means there is no stored data.
                if (path == null || "".equals(path)) {
                    return null;
                }
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
                    String cache = reader.readLine();
                    byte[] decode = Base64.decode(cache);
                    return parseMapForJson(new String(decode));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns "" rather than null when the key is absent.
     */
    private static String getDeviceInfoFromSP(String key) {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, key, "");
    }

    /**
     * Read, change, rewrite: for a file holding {"a":"1"}, adding b=2 writes {"a":"1","b":"2"},
     * encoded. If the read returns null, which includes an unparsable file, the map starts empty
     * and only the new pair is written.
     */
    private static void addDeviceInfoFromSD(String key, String value) {
        Map<String, String> deviceInfo = getDeviceInfoFromSD();
        if (deviceInfo == null) {
            deviceInfo = new HashMap<>();
        }
        deviceInfo.put(key, value);
        // Gson writes the HashMap in its iteration order, so the key order in the file is not
        // fixed.
        String jsonString = new Gson().toJson(deviceInfo);
        String userDataEncode = Base64.encode(jsonString.getBytes());
        saveDataToSD(LocalDataStore.JY_DATA_STORE_DEVICE_FILENAME, userDataEncode);
    }

    private static void addDeviceInfoFromSP(String key, String value) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, key, value);
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
     */
    private static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns false, so reads and writes take the direct file branch under the external storage
     * root.
     */
    private static boolean isOverR() {
        return false;
    }

    /**
     * lfile must start with "/" because it is appended straight to the directory path; the file is
     * replaced whole with value.
     */
    private static void saveDataToSD(String lfile, String value) {
        if (!isOverR()) {
            String jyAppDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + JY_DATA_STORE_DIR;
            File fileDir = new File(jyAppDataDir);
            String filePath = fileDir.getPath() + lfile;
            if (!fileDir.exists()) {
                // Creates any missing parent folders as well; the result is not checked, and a
                // later failure becomes an exception that the catch below ignores.
                fileDir.mkdirs();
            }
            File datafile = new File(filePath);
            BufferedWriter writer = null;
            try {
                if (!datafile.exists()) {
                    datafile.createNewFile();
                }
                // FileWriter truncates, so the file holds exactly the new value.
                writer = new BufferedWriter(new FileWriter(datafile));
                writer.write(value);
                writer.flush();
            } catch (Exception e) {
                // write failures are ignored
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Looks for an existing entry in the "config" bucket by display name. If one is found,
            // it is overwritten through its path; otherwise a new Documents entry is inserted.
            String path = "";
            String displayName = lfile.replace("/", "");
            Uri external = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = Common.getInstance().getApplication().getContentResolver();
            String selectSection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            Cursor cursor = resolver.query(external, null, selectSection, new String[]{"config"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    if (name.equals(displayName)) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            OutputStream fos = null;

            if (path != null && !"".equals(path)) {
                try {
                    fos = new FileOutputStream(new File(path));
                    try {
                        fos.write(value.getBytes());
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                ContentResolver contentResolver = Common.getInstance().getApplication().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
                contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain");//其他文件类型
                // Documents plus "/tccgame/config" ends in the folder "config", the bucket that
                // the lookups query, so later reads and writes can find this entry.
                contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + JY_DATA_STORE_DIR);//存储路径
                Uri paths = contentResolver.insert(external, contentValues);
                // If the insert fails, nothing is written.
                if (paths == null) {
                    return;
                }
                try {
                    fos = contentResolver.openOutputStream(paths);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Application context = Common.getInstance().getApplication();
                // Asks the media scanner to index the new entry.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, paths);
                context.sendBroadcast(intent);
                try {
                    fos.write(value.getBytes());
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Turns a JSON array of objects into a list of string maps. An object with no keys gives an
     * empty map, and any failure returns null rather than a partial list.
     */
    private static List<Map<String, String>> parseListForJson(String jsonStr) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> valueMap = new HashMap<String, String>();
                JSONArray names = jsonObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = jsonObject.getString(name);
                        valueMap.put(name, value);
                    }
                }
                datas.add(valueMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        return datas;
    }

    /**
     * Copies each top-level key with getString, which turns numbers and booleans into text, and
     * nested objects arrive as their JSON text. Any parse failure returns null, not an empty map.
     */
    private static Map<String, String> parseMapForJson(String jsonStr) {
        Map<String, String> dataMap = new HashMap<String, String>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObj.keys();
            String key;
            String value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObj.getString(key);
                dataMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataMap = null;
        }
        return dataMap;
    }

    /**
     * XORs in place: byte i is combined with key byte i % key length, so with a six-byte key,
     * index 7 uses key byte 1. Null or empty input is left alone.
     */
    private static void unEncrypt(byte[] source) {
        if (source == null || source.length <= 0) {
            return;
        }
        int size = source.length;
        int key_size = encrypt_key.length;

        // XOR with key
        for (int i = 0; i < size; i++) {
            source[i] = (byte) (source[i] ^ encrypt_key[i % key_size]);
        }
    }

    /**
     * Same XOR as unEncrypt, so running one after the other restores the bytes.
     */
    private static void encrypt(byte[] source) {
        if (source == null || source.length <= 0) {
            return;
        }
        int size = source.length;
        int key_size = encrypt_key.length;

        // encrypt
        for (int i = 0; i < size; i++) {
            source[i] = (byte) (source[i] ^ encrypt_key[i % key_size]);
        }
    }

    /**
     * Key names used in the device-information map and in preferences.
     */
    public static final String JY_DEVICE_ID = "device_id";//设备唯一码
    public static final String JY_IMEI = "android_imei";//IMEI
    public static final String JY_OAID = "android_oaid";//OAID
    public static final String JY_DEVICE_NAME = "app_device_name";//设备名称
    public static final String JY_ANDROID_ID = "app_android_id";//安卓ID
    public static final String JY_MAC_ADDRESS = "app_mac_address";//网络Mac地址
    public static final String JY_RANDOM_ACCOUNT = "app_random_account";//游客账号
    public static final String JY_RANDOM_PASSWD = "app_random_passwd";//游客密码
    private static final String JY_APP_PHONE_NUMBER = "app_phone_number";//手机号码
    //随机账号、密码、手机号码存储在SP中
    public static final String JY_RANDOM_INFO_IN_SP = "random_info.txt";
    private static final String JY_PHONE_FILE_IN_SP = "phone_sp.txt";

    private static final String JY_LAST_LOGIN_INFO_IN_SP = "last_login.txt";
}
