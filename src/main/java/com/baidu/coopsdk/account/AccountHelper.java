/*
 * Keeps the current signed-in user in one process-wide instance and relays account events to a
 * notifier that the host app registers. Account code reports results to the wrapper returned by
 * getAccountNotifier. The wrapper first updates the stored user, then forwards the event to the
 * registered notifier if one is set. On login and switch success, host callbacks get a new
 * UserInfo that holds only coopUserId (as userId) and token, not the stored object. The stored
 * user feeds isOnLogin and getAccessToken, and TagRecord reads the token when a tag is created.
 */
package com.baidu.coopsdk.account;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.util.StringUtils;

public final class AccountHelper {

    private UserInfo mCurrentUserInfo;
    private AccountNotifier mNotifier;

    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    private AccountHelper() {

    }

    public boolean hasSetAccountNotifier() {
        return mNotifier != null;
    }

    public UserInfo getUserInfo() {
        return mCurrentUserInfo;
    }


    /**
     * Hands out the internal wrapper, never the registered notifier. A missing registration throws
     * only in debug builds; otherwise events are still tracked but not forwarded.
     */
    public AccountNotifier getAccountNotifier() {
        if (mNotifier == null && BDCoopSdk.isDebug()) {
            throw new RuntimeException("请在初始化时设置AccountNotifier");
        }
        return mInnerNotifier;
    }

    public void setAccountNotifier(AccountNotifier accountNotifier) {
        if (accountNotifier == null && BDCoopSdk.isDebug()) {
            throw new RuntimeException("AccountNotifier 参数不能为空！！！");
        }
        this.mNotifier = accountNotifier;
    }


    /**
     * Drops both the notifier and the user. The wrapper keeps working afterwards but forwards
     * nothing until setAccountNotifier is called again.
     */
    public void onDestroy() {
        this.mNotifier = null;
        this.mCurrentUserInfo = null;
    }

    private AccountNotifier mInnerNotifier = new AccountNotifier() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            mCurrentUserInfo = userInfo;
            UserInfo successUserInfo = new UserInfo();
            successUserInfo.userId = userInfo.coopUserId;
            successUserInfo.token = userInfo.token;
            if (mNotifier != null) {
                mNotifier.onLoginSuccess(successUserInfo);
            }
        }

        @Override
        public void onLoginCancel() {
            if (mNotifier != null) {
                mNotifier.onLoginCancel();
            }
        }

        @Override
        public void onLoginFailed(int errorCode, String errorMsg) {
            if (mNotifier != null) {
                mNotifier.onLoginFailed(errorCode, errorMsg);
            }
        }

        @Override
        public void onSwitchAccountSuccess(UserInfo userInfo) {
            mCurrentUserInfo = userInfo;
            UserInfo successUserInfo = new UserInfo();
            successUserInfo.userId = userInfo.coopUserId;
            successUserInfo.token = userInfo.token;
            if (mNotifier != null) {
                mNotifier.onSwitchAccountSuccess(successUserInfo);
            }
        }

        @Override
        public void onSwitchAccountCancel() {
            if (mNotifier != null) {
                mNotifier.onSwitchAccountCancel();
            }
        }

        @Override
        public void onSwitchAccountFailed(int errorCode, String errorMsg) {
            if (mNotifier != null) {
                mNotifier.onSwitchAccountFailed(errorCode, errorMsg);
            }
        }

        // A logout with no stored user is swallowed, so a repeated logout is not forwarded to the
        // host.
        @Override
        public void onLogoutSuccess() {
            if (mCurrentUserInfo != null) {
                mCurrentUserInfo = null;
                if (mNotifier != null) {
                    mNotifier.onLogoutSuccess();
                }
            }
        }

        @Override
        public void onLogoutFailed(int errorCode, String errorMsg) {
            if (mNotifier != null) {
                mNotifier.onLogoutFailed(errorCode, errorMsg);
            }
        }
    };


    /**
     * Reads userId of the stored object, which is the full UserInfo passed to the wrapper or to
     * updateUser, not the trimmed copy given to the host.
     */
    public boolean isOnLogin() {
        return mCurrentUserInfo != null && !StringUtils.isEmpty(mCurrentUserInfo.userId);
    }

    public void updateUser(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
    }

    public String getAccessToken() {
        if (mCurrentUserInfo == null) {
            return null;
        }
        return mCurrentUserInfo.token;
    }
}
