/*
 * Persists the SDK's local login data: a list of saved accounts, device key/value pairs, a list of
 * uid/bundle strings, the last logged-in user, the last phone number, generated account
 * credentials, an update file length and an ad config string. Most public operations first ask
 * isSDCardAvailable and then use one of two backends. With storage mounted, the value is a single
 * Base64-encoded JSON line in a file under the config directory; the account list sits under the
 * app's files directory and the other files under external storage. Otherwise the value goes
 * through SPDataUtils preferences. File updates read the whole list or map, change it in memory
 * and rewrite the line through saveDataToSD. transferOldDataToNewDir copies older stored data into
 * these stores, and GetmapRedParam builds a signed, sorted parameter tree from a JSON string.
 */
package com.galmeren.jypublictoolslib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeren.jypublictoolslib.base64.Base64;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;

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
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据存储器<br/>
 * 用于保存用户用户列表信息，设备信息以及上一次登录用户信息
 */
public class LocalDataStore {

    //存放我们游戏的文件路径
    private static final String SDK_File_PATH = "tcc";

    /**
     * Preference file for device info. getDeviceInfo and addDeviceInfo use it when storage is not
     * mounted. The OAID and ad-config accessors always use it.
     */
    private static final String JY_DEVICE_INFO_IN_SP = "tcc_device_info.txt";

    /**
     * getJY_UPDATE_FILE_LENGTH and addJY_UPDATE_FILE_LENGTH use this preference file and the key
     * below to hold a long value.
     */
    public static final String JY_UPDATE_FILE = "tccjy_update_file";
    public static final String JY_UPDATE_FILE_LENGTH = "tccupdate_file_length";

    public static final String JY_CB_SMS_SUBSCRIBE = "cb_sms_Subscribe";
    public static final String JY_CB_SMS_UNSUBSCRIBE = "cb_sms_Unsubscribe";
    public static final String JY_CB_SMS_MEDIA = "cb_sms_media";

    /**
     * The leading slash lets the name be appended directly to the config directory path, and the
     * MediaStore branches strip it to compare display names. saveDataToSD matches this exact
     * constant to route the account list into the app's private files.
     */
    private static final String JY_DATA_STORE_FILENAME = "/tcc_user_data.txt";
    /**
     * Key inside JY_LAST_LOGIN_INFO_IN_SP that holds the Gson JSON of the last UserData. An empty
     * value means nothing is saved.
     */
    private static final String JY_APP_LAST_LOGIN_INFO = "tcc_last_login_info";

    /**
     * The uid/bid list is kept in this file and in the preference key below, both as Base64 of a
     * JSON string array, so either copy can be read with the same decoding.
     */
    private static final String JY_DATA_STORE_UID_BID_FILENAME = "/tcc_uidbid.txt";
    private static final String JY_UID_BID_FILE_IN_SP = "tcc_uid_bid.txt";
    private static final String JY_APP_UID_BID = "tcc_uid_bid";


    public static final String JY_DOWNLOAD_DIR = "/Download";
    /**
     * Appended to either the external storage root or the app files root. In the MediaStore
     * branches the last segment, "config", is the bucket name used to find entries.
     */
    private static final String JY_DATA_STORE_DIR = "/tcc_game/config";
    // 广告数据本地缓存文件名
    private static final String JY_APP_AD = "tcc_ad_config.txt";
    /**
     * Preference file that holds the last-login UserData JSON under JY_APP_LAST_LOGIN_INFO.
     */
    private static final String JY_LAST_LOGIN_INFO_IN_SP = "tcc_last_login.txt";
    /**
     * Device info file name. It has a leading slash like the other file names, so it joins the
     * config directory path directly.
     */
    private static final String JY_DATA_STORE_DEVICE_FILENAME = "/tcc_device.txt";

    // 应用上一次登录的手机号
    private static final String JY_PHONE_FILE_IN_SP = "tcc_phone_sp.txt";
    /**
     * Key for the last phone number inside JY_PHONE_FILE_IN_SP. It is read with an empty default.
     */
    private static final String JY_APP_PHONE_NUMBER = "tcc_phone_number";

    //随机/注册 账号密码
    public static final String JY_RANDOM_INFO_IN_SP = "tcc_random_info.txt";
    /**
     * The generated account and password share JY_RANDOM_INFO_IN_SP under separate keys, each read
     * with an empty default.
     */
    public static final String JY_RANDOM_ACCOUNT = "tcc_random_account";
    public static final String JY_RANDOM_PASSWD = "tcc_random_passwd";


    /**
     * 获取本地已存在的所有用户信息<br/>
     *
     * @return
     */
    public static List<Map<String, String>> getAllLocalUsers() {
        // Without mounted storage, getAllLocalUsersFromSP always returns null, so callers must
        // treat null as "no saved users" here and also when the file is missing or unreadable.
        List<Map<String, String>> usersC = null;
        if (isSDCardAvailable()) {
            usersC = getAllLocalUsersFromSD();
        } else {
            usersC = getAllLocalUsersFromSP();
        }

        return usersC;
    }

    /**
     * 新增一个用户数据到本地中存储
     *
     * @param userName
     * @param passwd
     */
    public static void addLocalUser(String userName, String passwd) {
        // Without mounted storage this call has no effect, because addLocalUserFromSP is empty.
        if (isSDCardAvailable()) {
            addLocalUserFromSD(userName, passwd);
        } else {
            addLocalUserFromSP(userName, passwd);
        }
    }

    /**
     * 从本地信息中删除一个用户
     *
     * @param userName
     */
    public static void removeLocalUser(String userName) {
        // Like addLocalUser, removal only changes the file backend. With storage unmounted,
        // removeLocalUserFromSP does nothing.
        if (isSDCardAvailable()) {
            removeLocalUserFromSD(userName);
        } else {
            removeLocalUserFromSP(userName);
        }
    }

    /**
     * 获取应用启动最后一次登录的手机号
     *
     * @return
     */
    public static String getLastLoginPhoneNum() {
        //取出上一次登录的手机号
        return SPDataUtils
                .getInstance().getPreferences(Context.MODE_PRIVATE,
                        JY_PHONE_FILE_IN_SP, JY_APP_PHONE_NUMBER, "");
    }

    /**
     * 更新应用启动最后一次登录的手机号
     *
     * @param phoneNum
     */
    public static void updateLastLoginPhoneNum(String phoneNum) {
        // Overwrites the single stored number. getLastLoginPhoneNum returns it, or "" when nothing
        // was ever written.
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_PHONE_FILE_IN_SP, LocalDataStore.JY_APP_PHONE_NUMBER, phoneNum);
    }

    /**
     * 获取应用启动最后一次登录的账号信息（包括手机登录注册等）,需要判断是否含有数据而不是为null
     *
     * @return
     */
    public static UserData getLastLoginUser() {
        // The empty default is how "no saved user" is detected on the next line.
        String userDataStr = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, "");
        UserData userData = null;
        // When nothing is stored, a new empty UserData is returned instead of null, so callers
        // check its fields to see whether a user exists.
        if (!userDataStr.isEmpty()) {
            userData = new Gson().fromJson(userDataStr, UserData.class);
        } else {
            userData = new UserData();
        }
        return userData;
    }

    /**
     * 更新应用启动最后一次登录的账号信息（包括手机登录注册等）
     *
     * @param userData
     */
    public static void updateLastLoginUser(UserData userData) {
        // Gson serializes the whole object, and getLastLoginUser deserializes it back into
        // UserData with Gson.
        String userDataStr = new Gson().toJson(userData);
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, userDataStr);
    }

    /**
     * 删除应用启动最后一次登录的账号信息（包括手机登录注册等）
     */
    public static void removeLastLoginUser() {
        // Clears the stored record by writing null under the key, the same step
        // removeLastLoginUser(String) uses when the name matches.
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, null);
    }

    /**
     * 删除指定用户的最后一次登录信息
     * @param userName
     */
    public static void removeLastLoginUser(String userName) {
        // Reads the saved record first so that only the matching user's entry is cleared.
        String userDataStr = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, "");
        UserData userData = null;
        if (!userDataStr.isEmpty()) {
            userData = new Gson().fromJson(userDataStr, UserData.class);
            // Clears only when the saved record belongs to userName. A different saved user, or no
            // saved record, leaves storage unchanged.
            if (userData.getUser_name().equals(userName)) {
                SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, null);
            }
        }

    }


    /**
     * 获取本地的设备存储信息
     *
     * @param keyName
     * @return
     */
    public static String getDeviceInfo(String keyName) {
        // Missing values come back differently per backend. The file branch leaves this null when
        // the file or key is absent or the value is empty. The preference branch returns "" for an
        // absent key. Callers should therefore test for both null and empty.
        String deviceInfo = null;
        if (isSDCardAvailable()) {
            Map<String, String> deviceInfoMap = getDeviceInfoFromSD();
            // Example: with a stored map {"imei":""}, getDeviceInfo("imei") returns null, the same
            // as for a key that was never stored.
            if (deviceInfoMap != null && deviceInfoMap.containsKey(keyName) && !deviceInfoMap.get(keyName).isEmpty()) {
                deviceInfo = deviceInfoMap.get(keyName);
            }
        } else {
            deviceInfo = getDeviceInfoFromSP(keyName);
        }
        return deviceInfo;
    }

    /**
     * 添加一个指定的设备信息到本地中，如果原有已存在，则进行覆盖操作
     *
     * @param keyName
     * @param value
     */
    public static void addDeviceInfo(String keyName, String value) {
        // The value goes only to the backend that is active now. A value written to preferences
        // while storage was unmounted is not seen once storage is mounted, because each read
        // consults one backend.
        if (isSDCardAvailable()) {
            addDeviceInfoFromSD(keyName, value);
        } else {
            addDeviceInfoFromSP(keyName, value);
        }
    }

    /**
     * 获得随机/注册账号
     *
     * @return
     */
    public static String getRandomAccount() {
        // Returns "" when no account has been stored.
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_ACCOUNT, "");
    }

    /**
     * 更新随机/注册账号
     *
     * @param randomAccount
     */
    public static void updateRandomAccount(String randomAccount) {
        // Overwrites only the account key. The password under JY_RANDOM_PASSWD is left unchanged.
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_RANDOM_INFO_IN_SP, LocalDataStore.JY_RANDOM_ACCOUNT, randomAccount);
    }

    /**
     * 获得随机/注册密码
     *
     * @return
     */
    public static String getRandomPasswd() {
        // Returns "" when no password has been stored.
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_PASSWD, "");
    }

    /**
     * 更新随机/注册密码
     *
     * @param randomPasswd
     */
    public static void updateRandomPasswd(String randomPasswd) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_RANDOM_INFO_IN_SP, LocalDataStore.JY_RANDOM_PASSWD, randomPasswd);
    }

    /**
     * 添加一个uidBundle到本地中
     *
     * @param uidbid
     */
    public static void addUidInBundleId(String uidbid) {
        // Each log line reads and decodes a whole stored list, so the four calls add four extra
        // reads around the update.
        LogUtil.d("=======get all uid bid from SD:" + LocalDataStore.getAllUidBidFromSD());
        LogUtil.d("=======get all uid bid from SP:" + LocalDataStore.getAllUidBidFromSP());
        // The SD file is written only when storage is mounted, but the preference copy is always
        // written. The preference list is therefore the one that exists in both cases.
        if (isSDCardAvailable()) {
            addUidInBundleIdFromSD(uidbid);
        }
        addUidInBundleIdFromSP(uidbid);
        LogUtil.d("=======get all uid bid from SD:" + LocalDataStore.getAllUidBidFromSD());
        LogUtil.d("=======get all uid bid from SP:" + LocalDataStore.getAllUidBidFromSP());
    }

    /**
     * 检测uidBundle，判断是否在本地存在
     *
     * @param uidbid
     * @return
     */
    public static boolean isUidInBundleId(String uidbid) {
        // With storage mounted, an entry found in either the SD list or the preference list counts
        // as present. Without it, only the preference list is checked.
        if (isSDCardAvailable()) {
            if (isUidInBundleIdFromSD(uidbid)) {
                LogUtil.d(uidbid + "is in SD or SP============");
                return true;
            }
            if (isUidInBundleIdFromSP(uidbid)) {
                LogUtil.d(uidbid + "is in SD or SP============");
                return true;
            }
            LogUtil.d(uidbid + "is not in SD or SP============");
            return false;
        } else {
            if (isUidInBundleIdFromSP(uidbid)) {
                LogUtil.d(uidbid + "is in SP============");
                return true;
            } else {
                LogUtil.d(uidbid + "is not in SD or SP============");
                return false;
            }
        }
    }

    /**
     * 添加一个uidBundle到本地中，并写入sd卡
     *
     * @param uidBidStr
     */
    private static void addUidInBundleIdFromSD(String uidBidStr) {
        // The scan uses exact string equality and returns before writing when a match is found, so
        // the stored list holds each string once.
        List<String> allUid = getAllUidBidFromSD();
        String valueStr;
        if (allUid != null) {
            for (int i = 0; i < allUid.size(); i++) {
                valueStr = allUid.get(i);
                if (valueStr.equals(uidBidStr)) {
                    return;
                }
            }
        } else {
            // A null list means the file or directory is missing or its content failed to decode.
            // In each case a new one-element list is written, which replaces any unreadable
            // content.
            allUid = new ArrayList<String>();
        }
        allUid.add(uidBidStr);

        // Example: existing ["a"] plus "b" gives the JSON ["a","b"]. Its bytes in the platform
        // default charset are Base64-encoded into one line.
        String userData = new Gson().toJson(allUid);
        String encodeUserData = Base64.encode(userData.getBytes());
        saveDataToSD(JY_DATA_STORE_UID_BID_FILENAME, encodeUserData);
    }

    /**
     * 添加一个uidBundle到本地中，并写入sp中
     *
     * @param uidBidStr
     */
    private static void addUidInBundleIdFromSP(String uidBidStr) {
        // Same check-then-append as the SD variant, applied to the preference copy.
        List<String> allUid = getAllUidBidFromSP();
        String valueStr;
        if (allUid != null) {
            for (int i = 0; i < allUid.size(); i++) {
                valueStr = allUid.get(i);
                if (valueStr.equals(uidBidStr)) {
                    return;
                }
            }
        } else {
            allUid = new ArrayList<String>();
        }
        allUid.add(uidBidStr);

        String userData = new Gson().toJson(allUid);
        String encodeUserData = Base64.encode(userData.getBytes());
        // Stored in the same Base64 JSON format as the file, so getAllUidBidFromSP decodes it the
        // same way.
        SPDataUtils
                .getInstance().setPreferences(Context.MODE_PRIVATE,
                        JY_UID_BID_FILE_IN_SP,
                        JY_APP_UID_BID, encodeUserData);
    }

    /**
     * 检测uidBundle，判断是否在本地存在,在sd卡中
     *
     * @param uidbid
     * @return
     */
    private static boolean isUidInBundleIdFromSD(String uidbid) {
        // A missing or unreadable list counts as "not present".
        List<String> allUid = getAllUidBidFromSD();
        LogUtil.d("=======get all uid bid from SD:" + allUid);
        if (allUid != null) {
            String valueStr;
            for (int i = 0; i < allUid.size(); i++) {
                valueStr = allUid.get(i);
                if (valueStr.equals(uidbid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测uidBundle，判断是否在本地存在,在sp中
     *
     * @param uidbid
     * @return
     */
    private static boolean isUidInBundleIdFromSP(String uidbid) {
        // Same linear equality scan as the SD variant, over the decoded preference list.
        List<String> allUid = getAllUidBidFromSP();
        LogUtil.d("=======get all uid bid from SP:" + allUid);
        if (allUid != null) {
            String valueStr;
            for (int i = 0; i < allUid.size(); i++) {
                valueStr = allUid.get(i);
                if (valueStr.equals(uidbid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从sd卡中获取所有uidbid
     *
     * @return
     */
    private static List<String> getAllUidBidFromSD() {
        //Environment.getExternalStorageDirectory()：获取外存目录
        if (!isOverR()) {
            // The uid/bid file lives under the external storage root plus JY_DATA_STORE_DIR, not
            // in private files.
            String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
            String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_UID_BID_FILENAME;

            // A missing directory or file returns null, which the add and check helpers treat as
            // an empty list.
            if (!jyDataDir.exists()) {
                return null;
            }
            File jyDataFile = new File(jyDataFilePath);
            if (!jyDataFile.exists()) {
                return null;
            }
            BufferedReader bufferedReader = null;
            List<String> usersC = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(jyDataFile)
                ));
                // Only the first line is read. saveDataToSD writes the encoded text with no line
                // break, so the whole content is that line. Decoding or parsing errors are caught
                // below and leave the result null.
                String cacheString = bufferedReader.readLine();
                byte[] decode = Base64.decode(cacheString);
                usersC = parseSimpleListForJson(new String(decode));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return usersC;
        } else {
            try {
                // MediaStore display names have no slash, so the leading slash of the constant is
                // removed before comparing.
                String file_name = JY_DATA_STORE_UID_BID_FILENAME.replace("/", "");
                String file_path = "";
                // Queries the external files collection for every entry whose bucket is "config",
                // the last segment of JY_DATA_STORE_DIR, with all columns and no sort order.
                Uri external = MediaStore.Files.getContentUri("external");
                //projection:指定查询的列,null则返回所有列 where_clause:过滤条件 selection_args:占位符参数值 selection_order:排序规则
                String selection = MediaStore.Downloads.BUCKET_DISPLAY_NAME + "=?";
                //然后自己加?对应占位符
                String[] selectionArgs = new String[]{"config"};
                String sortOrder = null;
                Cursor cursor = Common.getInstance().getApplication().getContentResolver().query(
                        external, null, selection, selectionArgs, sortOrder);
                // A null cursor or an empty result means the file does not exist, and null is
                // returned.
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                // Takes the first row whose display name matches and reads its absolute path from
                // the DATA column. If no row matches, file_path stays "".
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (name.equals(file_name)) {
                        file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        break;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // An empty path means no matching entry was found, which is reported as null like
                // a missing file.
                if (file_path != null && !"".equals(file_path)) {
                    BufferedReader bufferedReader = null;
                    List<String> usersC = null;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(
                                new FileInputStream(file_path)
                        ));
                        String cacheString = bufferedReader.readLine();
                        byte[] decode = Base64.decode(cacheString);
                        usersC = parseSimpleListForJson(new String(decode));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return usersC;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 从sp中获取所有uidbid
     *
     * @return
     */
    private static List<String> getAllUidBidFromSP() {

        // An empty default marks "nothing stored", which maps to a null list below.
        String uidBidInfo = SPDataUtils
                .getInstance()
                .getPreferences(
                        Context.MODE_PRIVATE,
                        JY_UID_BID_FILE_IN_SP,
                        JY_APP_UID_BID, "");
        List<String> uidBids = null;
        // An empty string skips decoding, so null is returned exactly as when the file is missing.
        if (uidBidInfo.equals("")) {
        } else {
            byte[] decode = Base64.decode(uidBidInfo);
            uidBids = parseSimpleListForJson(new String(decode));
        }
        return uidBids;
    }

    /**
     * 将旧版本的存储目录迁移到新版本的新目录下
     */
    public static void transferOldDataToNewDir() {

        //新目录读取到数据，则直接返回就好
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Migration is skipped when the new config directory exists on external storage and either
        // the account file in private files or the device file on external storage is already
        // there.
        File jyDataDir = new File(rootDataDir + LocalDataStore.JY_DATA_STORE_DIR);
        if (jyDataDir.exists()) {
            // The user list is kept in the app's private files (see saveDataToSD).
            String jyDataFilePath = appFilesRoot() + LocalDataStore.JY_DATA_STORE_DIR + LocalDataStore.JY_DATA_STORE_FILENAME;
            String jyDeviceFilePath = jyDataDir.getPath() + LocalDataStore.JY_DATA_STORE_DEVICE_FILENAME;
            File jyDataFile = new File(jyDataFilePath);
            File jyDeviceFile = new File(jyDeviceFilePath);
            if (jyDataFile.exists() || jyDeviceFile.exists()) {
                return;
            }
        }


        // 判断旧版本是否存在数据
        rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Old data file on external storage. If it is absent, the method returns at once, so the
        // last-login, device-info and phone steps below do not run either.
        String jyDataFilePathOld = rootDataDir + "/dkmgame/data.txt";
        File jyDataFileOld = new File(jyDataFilePathOld);
        if (!jyDataFileOld.exists()) {
            return;
        }


        // 旧版本的信息存储在一个json里面，其中AllLoginUser为所有登录过的账号列表
        BufferedReader bufferedReader = null;
        Map<String, String> usersC = null;
        FileUtilEx.getFileData(jyDataFilePathOld);
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(jyDataFileOld)));

            // The old file is one Base64 line of a JSON object. Its "AllLoginUser" value is itself
            // a JSON object that maps user name to password.
            String cacheString = bufferedReader.readLine();
            byte[] decode = Base64.decode(cacheString);
            Map<String, String> values = parseMapForJson(new String(decode));
            // If the outer parse fails, values is null and this line throws. The exception is
            // caught, usersC stays null, and no users are migrated.
            String userInfo = values.get("AllLoginUser");
            usersC = parseMapForJson(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // 读取到数据，然后将旧版本的数据转移到新版本
        // 1. 用户列表
        if (usersC != null && !usersC.isEmpty()) {
            // Each old entry goes through addLocalUser, so it gets a fresh updatetime and follows
            // the current backend choice. With storage unmounted, nothing is kept.
            for (String key : usersC.keySet()) {
                LocalDataStore.addLocalUser(key, usersC.get(key));
            }
        }

        // 读取最后一次登录的信息
        String infoPath = rootDataDir + "/Android/data/Jy_GameSdk/Config/" + Common.getInstance().getApplication().getPackageName() + "/GameSdk_config.cfg";
        // The config path is built from the application's package name. Its content is a JSON
        // object whose "userDataFilePath" names the file holding the last login.
        if (FileUtilEx.isExist(infoPath)) {

            String lastLoginPathTemp = null;
            String contentTemp = null;
            byte[] contentByteTemp;

            //获取缓存文件内容的byte[]
            contentByteTemp = FileUtilEx.getFileData(infoPath);
            if (contentByteTemp != null && contentByteTemp.length > 0) {
                // Bytes are XOR-decoded in place before being turned into text.
                unEncrypt(contentByteTemp);
                contentTemp = new String(contentByteTemp);
            }

            //如果文件内容存在，则可以解析文件内容的JSON字符串
            if (!TextUtils.isEmpty(contentTemp)) {
                try {
                    JSONObject json = new JSONObject(contentTemp);
                    // getString throws when the key is missing. The catch leaves lastLoginPathTemp
                    // null, which skips the next step.
                    lastLoginPathTemp = json.getString("userDataFilePath");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //获取上次登录的信息文件路径
            if (!TextUtils.isEmpty(lastLoginPathTemp) && FileUtilEx.isExist(lastLoginPathTemp)) {

                //获取缓存文件内容的byte[]
                contentByteTemp = FileUtilEx.getFileData(lastLoginPathTemp);
                // The referenced file is decoded the same way, parsed as UserData with GsonUtils
                // and saved as the last login user.
                if (contentByteTemp != null && contentByteTemp.length > 0) {
                    unEncrypt(contentByteTemp);
                    contentTemp = new String(contentByteTemp);
                    if (!TextUtils.isEmpty(contentTemp)) {
                        UserData userData = GsonUtils.fromJson(contentTemp, UserData.class);
                        LocalDataStore.updateLastLoginUser(userData);
                    }
                }
            }

        }

        // 读取设备信息
        String deviceInfoPath = rootDataDir + "/Android/data/Jy_GameSdk/Config/" + Common.getInstance().getApplication().getPackageName() + "/GameSdk_config.cfg";
        // The config file is read again and parsed as a flat JSON object. parseMapForJson turns
        // every value into text, and each name/value pair goes through addDeviceInfo into the
        // currently active backend.
        if (FileUtilEx.isExist(deviceInfoPath)) {
            byte[] contentByteTemp = FileUtilEx.getFileData(deviceInfoPath);
            if (contentByteTemp != null && contentByteTemp.length > 0) {
                unEncrypt(contentByteTemp);
                String contentTemp = new String(contentByteTemp);
                if (!TextUtils.isEmpty(contentTemp)) {
                    try {
                        Map<String, String> deviceInfoMap = parseMapForJson(contentTemp);
                        for (String key : deviceInfoMap.keySet()) {
                            addDeviceInfo(key, deviceInfoMap.get(key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //将旧版的登录手机号迁移到新版本
        String phoneNum = SPDataUtils.getInstance().getString("loginV4Method_phonenum", "");
        // The older phone number comes from a default-preferences key. Only a non-empty value is
        // copied into JY_PHONE_FILE_IN_SP.
        if (!phoneNum.isEmpty()) {
            LocalDataStore.updateLastLoginPhoneNum(phoneNum);
        }
    }

    /**
     * 从本地SD中获取所有的用户信息。The list holds passwords, so its file is in the app's private
     * files, which other apps cannot read, and not on the shared external storage.
     *
     * @return
     */
    private static List<Map<String, String>> getAllLocalUsersFromSD() {
        // Builds the same private-files path that saveDataToSD uses for JY_DATA_STORE_FILENAME, so
        // reads and writes of the account list meet at one file.
        if (!isOverR()) {
            String rootDataDir = appFilesRoot();
            File jyDataDir = new File(rootDataDir + LocalDataStore.JY_DATA_STORE_DIR);
            String jyDataFilePath = jyDataDir.getPath() + LocalDataStore.JY_DATA_STORE_FILENAME;

            if (!jyDataDir.exists()) {
                return null;
            }
            File jyDataFile = new File(jyDataFilePath);
            if (!jyDataFile.exists()) {
                return null;
            }
            BufferedReader bufferedReader = null;
            List<Map<String, String>> usersC = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(jyDataFile)
                ));
                // The single line is Base64-decoded into a JSON array of objects. Any failure is
                // caught and leaves usersC null.
                String cacheString = bufferedReader.readLine();
                byte[] decode = Base64.decode(cacheString);
                // Each element becomes a map. Records written by addLocalUserFromSD hold username,
                // passwd and updatetime.
                usersC = parseListForJson(new String(decode));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return usersC;
        } else {
            try {
                // Here the account file is looked up by display name among MediaStore entries in
                // the "config" bucket, using the same query and match as getAllUidBidFromSD.
                String file_name = JY_DATA_STORE_FILENAME.replace("/", "");
                String file_path = "";
                Uri external = MediaStore.Files.getContentUri("external");
                //projection:指定查询的列,null则返回所有列 where_clause:过滤条件 selection_args:占位符参数值 selection_order:排序规则
                String selection = MediaStore.Downloads.BUCKET_DISPLAY_NAME + "=?";
                //然后自己加?对应占位符
                String[] selectionArgs = new String[]{"config"};
                String sortOrder = null;
                Cursor cursor = Common.getInstance().getApplication().getContentResolver().query(
                        external, null, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (name.equals(file_name)) {
                        file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        break;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (file_path != null && !"".equals(file_path)) {
                    BufferedReader bufferedReader = null;
                    List<Map<String, String>> usersC = null;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(
                                new FileInputStream(file_path)
                        ));
                        String cacheString = bufferedReader.readLine();
                        byte[] decode = Base64.decode(cacheString);
                        // Same decoding as the file-path branch. A read error returns null.
                        usersC = parseListForJson(new String(decode));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return usersC;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 从本地的SharePreference中获取所有的用户信息
     *
     * @return
     */
    private static List<Map<String, String>> getAllLocalUsersFromSP() {

        //SP中不存储用户列表
        return null;
    }

    /**
     * 添加一个用户到本地中，并写入应用私有目录
     *
     * @param userName
     * @param passwd
     */
    private static void addLocalUserFromSD(final String userName, final String passwd) {
        // updatetime is the current time in milliseconds since the epoch, stored as text like the
        // other fields.
        Map<String, String> newUser = new HashMap<String, String>();
        newUser.put("username", userName);
        newUser.put("passwd", passwd);
        newUser.put("updatetime", String.valueOf(System.currentTimeMillis()));

        // Existing records with the same username are removed, so the new record replaces them at
        // the end of the list.
        List<Map<String, String>> allLoginUsers = getAllLocalUsersFromSD();
        if (allLoginUsers != null) {
            Map<String, String> valueMap;
            for (int i = 0; i < allLoginUsers.size(); i++) {
                valueMap = allLoginUsers.get(i);
                if (valueMap.containsKey("username")
                        && valueMap.get("username").equals(userName)) {
                    allLoginUsers.remove(valueMap);
                }
            }
        } else {
            allLoginUsers = new ArrayList<Map<String, String>>();
        }

        // Example: stored [a, b] and adding a gives [b, a], where the new a has the current time.
        // The most recently added user is always last.
        allLoginUsers.add(newUser);

        // The whole list is serialized and written back as one Base64 line. saveDataToSD
        // recognizes this file name and writes it to private files.
        String userData = new Gson().toJson(allLoginUsers);

        String encodeUserData = Base64.encode(userData.getBytes());
        saveDataToSD(JY_DATA_STORE_FILENAME, encodeUserData);

    }

    /**
     * 添加一个用户到本地中<br/>
     *
     * @param userName
     * @param passwd
     */
    private static void addLocalUserFromSP(final String userName, final String passwd) {
        //SP中不存储用户列表
    }

    /**
     * 从本地删除指定用户名的用户，并写入应用私有目录
     *
     * @param userName
     */
    private static void removeLocalUserFromSD(final String userName) {
        // If the file is missing or unreadable, the list is null and nothing is rewritten.
        List<Map<String, String>> allLoginUsers = getAllLocalUsersFromSD();
        if (allLoginUsers != null) {
            Map<String, String> valueMap;
            for (int i = 0; i < allLoginUsers.size(); i++) {
                valueMap = allLoginUsers.get(i);
                if (valueMap.containsKey("username")
                        && valueMap.get("username").equals(userName)) {
                    allLoginUsers.remove(valueMap);
                }
            }

            // The filtered list is rewritten in full, even when no record matched.
            String userData = new Gson().toJson(allLoginUsers);

            String encodeUserData = Base64.encode(userData.getBytes());
            saveDataToSD(JY_DATA_STORE_FILENAME, encodeUserData);
        }
    }

    /**
     * 从本地删除指定用户名的用户<br/>
     *
     * @param userName
     */
    private static void removeLocalUserFromSP(final String userName) {
        //SP中不存储用户列表
    }

    /**
     * 从SD中获取设备相关信息
     *
     * @return
     */
    private static Map<String, String> getDeviceInfoFromSD() {
        //Environment.getExternalStorageDirectory()：获取外存目录
        if (!isOverR()) {
            // The device file sits on external storage under JY_DATA_STORE_DIR, unlike the account
            // list.
            String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File jyDataDir = new File(rootDataDir + LocalDataStore.JY_DATA_STORE_DIR);
            String jyDeviceFilePath = jyDataDir.getPath() + LocalDataStore.JY_DATA_STORE_DEVICE_FILENAME;

            if (!jyDataDir.exists()) {
                return null;
            }
            File jyDeviceFile = new File(jyDeviceFilePath);
            if (!jyDeviceFile.exists()) {
                return null;
            }
            BufferedReader bufferedReader = null;
            Map<String, String> deviceInfosC = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(jyDeviceFile)));
                String cacheString = bufferedReader.readLine();
                byte[] decode = Base64.decode(cacheString);
                // The decoded line is a flat JSON object. parseMapForJson returns null on
                // malformed text, and that null reaches the caller.
                deviceInfosC = parseMapForJson(new String(decode));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return deviceInfosC;
        } else {
            try {
                // The MediaStore branch finds the device file by display name in the "config"
                // bucket, like the other readers.
                String file_name = JY_DATA_STORE_DEVICE_FILENAME.replace("/", "");
                String file_path = "";
                Uri external = MediaStore.Files.getContentUri("external");
                //projection:指定查询的列,null则返回所有列 where_clause:过滤条件 selection_args:占位符参数值 selection_order:排序规则
                String selection = MediaStore.Downloads.BUCKET_DISPLAY_NAME + "=?";
                //然后自己加?对应占位符
                String[] selectionArgs = new String[]{"config"};
                String sortOrder = null;
                Cursor cursor = Common.getInstance().getApplication().getContentResolver().query(
                        external, null, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (name.equals(file_name)) {
                        file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        break;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (file_path != null && !"".equals(file_path)) {
                    BufferedReader bufferedReader = null;
                    Map<String, String> deviceInfosC = null;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(
                                new FileInputStream(file_path)));
                        String cacheString = bufferedReader.readLine();
                        byte[] decode = Base64.decode(cacheString);
                        deviceInfosC = parseMapForJson(new String(decode));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return deviceInfosC;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 从SP中获取设备相关信息
     *
     * @return
     */
    private static String getDeviceInfoFromSP(String keyName) {
        // Each device key is its own preference key. An absent key returns "".
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_DEVICE_INFO_IN_SP, keyName, "");
    }

    /**
     * 从SP中获取设备相关信息
     *
     * @return
     */
    public static String getOaidFromSP(String keyName) {
        // Same preference file and key layout as the device-info fallback, but used whatever the
        // storage state is.
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_DEVICE_INFO_IN_SP, keyName, "");
    }

    /**
     * 添加设备相关信息到SD中
     *
     * @param keyName
     * @param value
     */
    private static void addDeviceInfoFromSD(final String keyName, final String value) {
        // Read-merge-write: put replaces any existing value for the key. A null map from a missing
        // or unreadable file starts from empty, so only this key is written.
        Map<String, String> allDeviceInfo = getDeviceInfoFromSD();
        if (allDeviceInfo == null) {
            allDeviceInfo = new HashMap<String, String>();
        }
        allDeviceInfo.put(keyName, value);

        String deviceData = new Gson().toJson(allDeviceInfo);

        String encodeUserData = Base64.encode(deviceData.getBytes());
        saveDataToSD(JY_DATA_STORE_DEVICE_FILENAME, encodeUserData);
    }

    /**
     * 添加设备相关信息到SP中
     *
     * @param keyName
     * @param value
     */
    private static void addDeviceInfoFromSP(final String keyName, final String value) {
        // Writes only this key, leaving other device keys in the preference file as they are.
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_DEVICE_INFO_IN_SP, keyName, value);
    }

    /**
     * 添加设备相关信息到SP中
     *
     * @param keyName
     * @param value
     */
    public static void addOaidFromSP(final String keyName, final String value) {
        // Always writes to preferences, whatever the storage state is.
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_DEVICE_INFO_IN_SP, keyName, value);
    }

    /**
     * 获取subPackage 文件大小（JY_UPDATE_FILE_LENGTH）
     */
    public static long getJY_UPDATE_FILE_LENGTH() {
        // Returns 0 when no length has been stored.
        return SPDataUtils.getInstance().getPreferencesLong(Context.MODE_PRIVATE, LocalDataStore.JY_UPDATE_FILE, LocalDataStore.JY_UPDATE_FILE_LENGTH, 0L);
    }


    /**
     * 缓存subPackage 文件大小（JY_UPDATE_FILE_LENGTH）
     */
    public static void addJY_UPDATE_FILE_LENGTH(long fileSize) {
        SPDataUtils.getInstance().setPreferencesLong(Context.MODE_PRIVATE, LocalDataStore.JY_UPDATE_FILE, LocalDataStore.JY_UPDATE_FILE_LENGTH, fileSize);
    }

    /**
     * 添加广告相关信息到SP，以及SD中
     *
     * @param ad
     */
    public static void addAdFromSP(String ad) {
        // The value "1" is never stored. getAdFromSP also skips recreating the file when its
        // preference value is "1".
        if (ad.equals("1")) return;

        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_DEVICE_INFO_IN_SP, "ad_config", ad);
        // The file name is the package name followed by JY_APP_AD. getfileFromSD builds the path
        // from the same name, so the two stay paired.
        saveDataToSD(AppInfo.getAppPackage() + JY_APP_AD, ad);
    }

    /**
     * 获取广告相关信息
     *
     * @return
     */
    public static String getAdFromSP() {
        // Preferences are checked first. If they are empty, the external file is used, and if that
        // is missing or empty, LoadConfig.JY_AD is used. The chosen value is written back through
        // addAdFromSP. Example: preferences "" and file "x" returns "x" and stores "x" in
        // preferences and in the file.
        String appAdInfo = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, LocalDataStore.JY_DEVICE_INFO_IN_SP, "ad_config", "");
        String ad = getfileFromSD(AppInfo.getAppPackage() + JY_APP_AD);
        if (appAdInfo.equals("")) {
            if (ad != null && !ad.equals("")) {
                appAdInfo = ad;
                addAdFromSP(ad);
            } else {
                appAdInfo = LoadConfig.JY_AD;
                addAdFromSP(LoadConfig.JY_AD);
            }

        } else {
            // When preferences hold a value but the file is missing or unreadable, the file is
            // recreated from preferences, unless the value is "1".
            if (ad == null && !appAdInfo.equals("1")) {
                saveDataToSD(AppInfo.getAppPackage() + JY_APP_AD, appAdInfo);
            }
        }
        return appAdInfo;
    }

    /**
     * @return true 存在SD卡并且具有权限
     */
    private static boolean isSDCardAvailable() {
        // Only MEDIA_MOUNTED counts. A read-only mount or any other state sends callers to the
        // preference backend.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return 是否使用Android R及以上的存储方式，当前固定为false
     */
    private static boolean isOverR() {
        // Every SD reader and saveDataToSD branch on this value. With false they use direct File
        // paths instead of MediaStore queries.
        return false;
    }

    /**
     * The app's private files, where the user list is kept.
     */
    private static String appFilesRoot() {
        // Requires Common to already hold the Application. Both the account-file read and the
        // account-file write depend on it.
        return Common.getInstance().getApplication().getFilesDir().getAbsolutePath();
    }

    /**
     * 将数据保存到sd卡中，涉及到json串格式的保存。The user list, which holds passwords, goes to the
     * app's private files instead.
     *
     * @param encodeData
     */
    private static void saveDataToSD(String dsFile, String encodeData) {
        if (!isOverR()) {
            // Only a name equal to JY_DATA_STORE_FILENAME goes to the private files root. The
            // uid/bid, device and ad files go to the external storage root.
            String rootDataDir = JY_DATA_STORE_FILENAME.equals(dsFile) ? appFilesRoot() : Environment.getExternalStorageDirectory().getAbsolutePath();
            File jyDataDir = new File(rootDataDir + LocalDataStore.JY_DATA_STORE_DIR);
            String jyDataFilePath = jyDataDir.getPath() + dsFile;
            // mkdirs creates the whole chain, and its result is not checked. A failure shows up as
            // an exception in the try below, which is printed.
            if (!jyDataDir.exists()) {
                jyDataDir.mkdirs();
            }
            File jyDataFile = new File(jyDataFilePath);
            BufferedWriter bytesWriter = null;
            try {
                if (!jyDataFile.exists()) {
                    jyDataFile.createNewFile();
                }
                // FileWriter truncates the file, so it holds exactly encodeData with no line
                // break, which matches the single readLine in every reader.
                bytesWriter = new BufferedWriter(new FileWriter(jyDataFile));

                bytesWriter.write(encodeData);
                bytesWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bytesWriter != null) {
                    try {
                        bytesWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Finds an existing entry with this display name in the "config" bucket. If one
            // exists, its DATA path is overwritten; otherwise a new MediaStore entry is inserted.
            String file_name = dsFile.replace("/", "");
            String file_path = "";
            Uri external = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = Common.getInstance().getApplication().getContentResolver();
            //projection:指定查询的列,null则返回所有列 where_clause:过滤条件 selection_args:占位符参数值 selection_order:排序规则
            String selection = MediaStore.Downloads.BUCKET_DISPLAY_NAME + "=?";
            //然后自己加?对应占位符
            String[] selectionArgs = new String[]{"config"};
            String sortOrder = null;
            Cursor cursor = resolver.query(
                    external, null, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (name.equals(file_name)) {
                        file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (file_path != null && !"".equals(file_path)) {
                FileOutputStream muFileOutput = null;
                try {
                    // FileOutputStream truncates, so the old content is fully replaced, as in the
                    // File branch.
                    muFileOutput = new FileOutputStream(new File(file_path));
                    muFileOutput.write(encodeData.getBytes());
                    muFileOutput.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (muFileOutput != null)
                        try {
                            muFileOutput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            } else {
                OutputStream os = null;
                ContentValues values = new ContentValues();
                // 设置文件名
                values.put(MediaStore.Downloads.DISPLAY_NAME, file_name);
                // 设置文件类型，通过ContentValues为data赋值，而不用手动创建文件便可insert到系统中。文件类型设置为text/plain，便于后续向文件中写入内容
                values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
                //设置文件存储路径
                String location_file_name = Environment.DIRECTORY_DOCUMENTS + JY_DATA_STORE_DIR;
                values.put(MediaStore.Downloads.RELATIVE_PATH, location_file_name);
                //创建对应类型的文件,并返回一个Uri
                Uri uri_file = resolver.insert(external, values);
                // If insert returns null, nothing is written.
                if (uri_file != null) {
                    //通过刚刚创建的uri_file,返回一个文件输出流
                    try {
                        os = resolver.openOutputStream(uri_file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    //通知系统去扫描创建的文件.
                    Common.getInstance().getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri_file));
                    try {
                        os.write(encodeData.getBytes());
                        os.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a JSON object with five nested objects: params, device, platform, game and other. It
     * copies fixed fields from each, sets openid from the argument and withdraw_way to the integer
     * 2, then signs the tree with ParamHelper.createSign using UTF-8. TreeMap keeps keys in
     * natural order at every level, so iteration order is the same whatever order the puts happen
     * in.
     */
    public static SortedMap<String, Object> GetmapRedParam(String redparams, String openId) {
        SortedMap<String, Object> paramsMap = new TreeMap<String, Object>();
        try {
            JSONObject objectparams = new JSONObject(redparams);
            final JSONObject compareObjectparams = objectparams.getJSONObject("params");
            final JSONObject compareObjectdevice = objectparams.getJSONObject("device");
            final JSONObject compareObjectplatform = objectparams.getJSONObject("platform");
            final JSONObject compareObjectgame = objectparams.getJSONObject("game");
            final JSONObject compareObjectother = objectparams.getJSONObject("other");
            SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
            paramMap.put("access_token", compareObjectparams.getString("access_token"));
            paramMap.put("cashout_money", compareObjectparams.getString("cashout_money"));
            // withdraw_way is stored as an Integer while the other values are strings.
            paramMap.put("withdraw_way", 2);
            paramMap.put("openid", openId);
            paramMap.put("qq", compareObjectparams.getString("qq"));
            paramMap.put("phone", compareObjectparams.getString("phone"));
            paramsMap.put("params", paramMap);

            SortedMap<String, String> gameMap = new TreeMap<String, String>();
            gameMap.put("game_id", compareObjectgame.getString("game_id"));
            gameMap.put("game_name", compareObjectgame.getString("game_name"));
            gameMap.put("game_version", compareObjectgame.getString("game_version"));
            paramsMap.put("game", gameMap);

            SortedMap<String, String> platformMap = new TreeMap<String, String>();
            platformMap.put("ad", compareObjectplatform.getString("ad"));
            platformMap.put("partner_id", compareObjectplatform.getString("partner_id"));
            paramsMap.put("platform", platformMap);

            SortedMap<String, String> deviceMap = new TreeMap<String, String>();
            deviceMap.put("os_type", compareObjectdevice.getString("os_type"));
            deviceMap.put("device_id", compareObjectdevice.getString("device_id"));
            deviceMap.put("sdk_version", compareObjectdevice.getString("sdk_version"));
            paramsMap.put("device", deviceMap);

            SortedMap<String, String> otherMap = new TreeMap<String, String>();
            otherMap.put("client_time_zone", compareObjectother.getString("client_time_zone"));
            otherMap.put("client_ts", compareObjectother.getString("client_ts"));
            otherMap.put("user_id", compareObjectother.getString("user_id"));
            paramsMap.put("other", otherMap);
            // The sign is computed before the "sign" key is added, so it covers every other entry
            // but not itself.
            String urlParamsSign = ParamHelper.createSign("UTF-8", paramsMap);
            paramsMap.put("sign", urlParamsSign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    /**
     * Turns a JSON array of objects into a list of string maps. Values are read with getString, so
     * numbers become text. Any error makes the whole result null rather than a partial list.
     * Example: [{"username":"a","passwd":"p"}] gives one map with two entries.
     */
    private static List<Map<String, String>> parseListForJson(String jsonStr) {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(jsonStr);

            JSONObject jsonObject;
            Map<String, String> dataMap;
            String key, value;
            JSONArray keySet;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                dataMap = new HashMap<String, String>();
                // names() is null for an empty object, which then adds an empty map to the list.
                keySet = jsonObject.names();
                if (keySet != null) {
                    for (int j = 0; j < keySet.length(); j++) {
                        key = keySet.getString(j);
                        value = jsonObject.getString(key);
                        dataMap.put(key, value);
                    }
                }
                dataList.add(dataMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }

        return dataList;
    }

    /**
     * Reads a flat JSON object into a map, turning every value into text with getString. Malformed
     * or null input is caught and yields null, not an empty map, so callers check for null.
     */
    private static Map<String, String> parseMapForJson(String jsonStr) {
        Map<String, String> dataMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String key, value;
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                value = jsonObject.getString(key);
                dataMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataMap = null;
        }

        return dataMap;
    }

    /**
     * Reads a JSON array into strings, converting non-string elements with getString. Any failure
     * returns null.
     */
    private static List<String> parseSimpleListForJson(String jsonStr) {
        List<String> result = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            String string;
            for (int i = 0; i < array.length(); i++) {
                string = array.getString(i);
                result.add(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    // 旧版配置文件的异或密钥（占位值）
    private static final byte encrypt_key[] = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    //解密
    private static void unEncrypt(byte[] source) {
        // XORs each byte in place with encrypt_key[index % key length], repeating the key.
        // Example: with the six-element key, index 7 uses element 1. Applying it twice restores
        // the input, so this method and encrypt perform the same operation.
        if (source != null && source.length > 0) {
            final int length = source.length;
            final int key_size = encrypt_key.length;
            for (int index = 0; index < length; ++index) {
                source[index] ^= encrypt_key[index % key_size];
            }
        }
    }

    //加密
    private static void encrypt(byte[] source) {
        // Same in-place repeating-key XOR as unEncrypt.
        if (source != null && source.length > 0) {
            final int length = source.length;
            final int key_size = encrypt_key.length;
            for (int index = 0; index < length; ++index) {
                source[index] ^= encrypt_key[index % key_size];
            }
        }
    }

    /**
     * Returns the first line of the file as raw text, with no Base64 step. It returns null when
     * the directory or file is missing or the read fails. path is appended directly to the config
     * directory path.
     */
    private static String getfileFromSD(String path) {
        //Environment.getExternalStorageDirectory()：获取外存目录
        if (!isOverR()) {
            String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File jyDataDir = new File(rootDataDir + LocalDataStore.JY_DATA_STORE_DIR);
            String jyFilePath = jyDataDir.getPath() + path;

            if (!jyDataDir.exists()) {
                return null;
            }
            File jyFile = new File(jyFilePath);
            if (!jyFile.exists()) {
                return null;
            }
            BufferedReader bufferedReader = null;
            String line = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(jyFile)
                ));
                line = bufferedReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return line;
        } else {
            try {
                // Same MediaStore lookup as the other readers: find the display name in the
                // "config" bucket, then read the first line from its DATA path.
                String file_name = path.replace("/", "");
                String file_path = "";
                Uri external = MediaStore.Files.getContentUri("external");
                //projection:指定查询的列,null则返回所有列 where_clause:过滤条件 selection_args:占位符参数值 selection_order:排序规则
                String selection = MediaStore.Downloads.BUCKET_DISPLAY_NAME + "=?";
                //然后自己加?对应占位符
                String[] selectionArgs = new String[]{"config"};
                String sortOrder = null;
                Cursor cursor = Common.getInstance().getApplication().getContentResolver().query(
                        external, null, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (name.equals(file_name)) {
                        file_path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        break;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (file_path != null && !"".equals(file_path)) {
                    BufferedReader bufferedReader = null;
                    String line = null;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(
                                new FileInputStream(file_path)
                        ));
                        line = bufferedReader.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return line;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
