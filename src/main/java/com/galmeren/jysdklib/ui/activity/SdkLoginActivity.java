/*
 * Runs the login screen. Two tabs switch between the account panel and the phone panel, and both
 * report to one LoginPresenterImp through MVPLoginView. Accounts saved on the device are read from
 * LocalDataStore into savedAccounts in reverse order and shown by the inner adapter in a list that
 * can be toggled; at start, the first of them fills the account and password fields. Choosing a
 * row fills the fields, and deleting a row removes that account from LocalDataStore and reloads
 * the list. The links to registration, password recovery, customer service and the login chooser
 * each start their screen and finish this one.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkCodeBaseActivity;
import com.galmeren.jysdklib.callback.DropdownAdapterCallback;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录界面: account and password, or phone and SMS code. The accounts saved on this device are
 * offered, the newest first in the fields, and can be chosen or deleted from the list. It leads
 * to registration, password recovery, customer service and, where the config allows quick login,
 * to the login chooser.
 */
public class SdkLoginActivity extends SdkCodeBaseActivity implements MVPLoginView, DropdownAdapterCallback {

    /**
     * Created and attached in initData, detached in onDestroy.
     */
    private LoginPresenterImp loginPresenterImp;

    private TextView tab_account_login;
    private TextView tab_phone_login;
    private LinearLayout ll_account_login;
    private LinearLayout ll_phone_login;
    private EditText edt_account;
    private ListView lv_saved_accounts;
    private TextView btn_quick_login;

    /**
     * These ids are looked up by name at runtime rather than known at compile time, so
     * processClick compares them in an if chain because a switch cannot use them.
     */
    private int tab_account_login_id;
    private int tab_phone_login_id;
    private int btn_saved_accounts_id;
    private int btn_account_login_id;
    private int btn_phone_login_id;
    private int btn_quick_login_id;
    private int tv_register_id;
    private int tv_forget_password_id;
    private int tv_customer_service_id;

    /**
     * The saved accounts ({username, passwd}), newest first.
     */
    private final List<Map<String, String>> savedAccounts = new ArrayList<>();
    /**
     * The adapter reads savedAccounts directly, so every change to that list must be followed by
     * notifyDataSetChanged, as loadSavedAccounts does.
     */
    private final SavedAccountAdapter savedAccountAdapter = new SavedAccountAdapter();

    /**
     * The string passed to the base class identifies this screen among the code screens; the
     * others pass "register" and "forget_pwd".
     */
    public SdkLoginActivity() {
        super("login");
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SdkLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_sdk_login");
    }

    @Override
    public void initViews() {
        super.initViews();
        tab_account_login_id = ResourcesUtil.getIdId(this, "tab_account_login");
        tab_phone_login_id = ResourcesUtil.getIdId(this, "tab_phone_login");
        btn_saved_accounts_id = ResourcesUtil.getIdId(this, "btn_saved_accounts");
        btn_account_login_id = ResourcesUtil.getIdId(this, "btn_account_login");
        btn_phone_login_id = ResourcesUtil.getIdId(this, "btn_phone_login");
        btn_quick_login_id = ResourcesUtil.getIdId(this, "btn_quick_login");
        tv_register_id = ResourcesUtil.getIdId(this, "tv_register");
        tv_forget_password_id = ResourcesUtil.getIdId(this, "tv_forget_password");
        tv_customer_service_id = ResourcesUtil.getIdId(this, "tv_customer_service");

        // Views that are later shown, hidden or selected are kept as fields; the plain buttons are
        // looked up again by id in initListener.
        tab_account_login = (TextView) $(tab_account_login_id);
        tab_phone_login = (TextView) $(tab_phone_login_id);
        ll_account_login = (LinearLayout) $(ResourcesUtil.getIdId(this, "ll_account_login"));
        ll_phone_login = (LinearLayout) $(ResourcesUtil.getIdId(this, "ll_phone_login"));
        edt_account = (EditText) $(ResourcesUtil.getIdId(this, "edt_account"));
        lv_saved_accounts = (ListView) $(ResourcesUtil.getIdId(this, "lv_saved_accounts"));
        btn_quick_login = (TextView) $(btn_quick_login_id);
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClick(tab_account_login);
        setOnClick(tab_phone_login);
        setOnClick($(btn_saved_accounts_id));
        setOnClick($(btn_account_login_id));
        setOnClick($(btn_phone_login_id));
        setOnClick(btn_quick_login);
        setOnClick($(tv_register_id));
        setOnClick($(tv_forget_password_id));
        setOnClick($(tv_customer_service_id));
    }

    @Override
    public void initData() {
        super.initData();
        loginPresenterImp = new LoginPresenterImp();
        loginPresenterImp.attachView(this);
        // 快速登陆，0开,1关
        btn_quick_login.setVisibility(JYSDKConfig.QUICK_LOGIN == 0 ? View.VISIBLE : View.GONE);
        // The adapter is set before loading, so the notifyDataSetChanged call in loadSavedAccounts
        // reaches the list.
        lv_saved_accounts.setAdapter(savedAccountAdapter);
        loadSavedAccounts();
        // When accounts are saved, index 0 is the last one in the store because loadSavedAccounts
        // reverses the order; clickItem fills the fields from it and hides the list. When none are
        // saved, the fields stay empty.
        if (!savedAccounts.isEmpty()) {
            clickItem(savedAccounts.get(0).get("username"));
        }
        // The account tab is selected at start, whatever was chosen before.
        showPhoneLogin(false);
    }

    @Override
    public void processClick(View v) {
        super.processClick(v);
        int id = v.getId();
        if (id == tab_account_login_id) {
            showPhoneLogin(false);
        } else if (id == tab_phone_login_id) {
            showPhoneLogin(true);
        } else if (id == btn_saved_accounts_id) {
            // Each click flips the list between shown and hidden.
            lv_saved_accounts.setVisibility(lv_saved_accounts.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == btn_account_login_id) {
            // Both fields must be non-empty before a request goes out; otherwise only a toast is
            // shown.
            if (text(edt_account).isEmpty() || text(edt_password).isEmpty()) {
                showToast("请输入账号和密码");
            } else {
                loginPresenterImp.accountLogin(text(edt_account), text(edt_password), this);
            }
        } else if (id == btn_phone_login_id) {
            // Unlike account login, this branch shows no toast of its own when the check fails.
            if (checkPhoneAndCode()) {
                loginPresenterImp.phoneLogin(text(edt_phone), text(edt_code), this);
            }
        } else if (id == btn_quick_login_id) {
            // This click can happen only when QUICK_LOGIN is 0, because initData hides the button
            // otherwise.
            JYSDKLoginMainUI.startActivity(this);
            finish();
        } else if (id == tv_register_id) {
            startActivity(new Intent(this, AccountRegistrationActivity.class));
            finish();
        } else if (id == tv_forget_password_id) {
            startActivity(new Intent(this, PasswordBackActivity.class));
            finish();
        } else if (id == tv_customer_service_id) {
            // type 1: the customer service screen leads back here.
            startActivity(new Intent(this, CustomerServiceActivity.class).putExtra("type", 1));
            finish();
        }
    }

    /**
     * Keeps the tabs and panels in step: exactly one tab is selected and exactly one panel is
     * visible. For example, showPhoneLogin(true) selects the phone tab, hides ll_account_login and
     * shows ll_phone_login.
     */
    private void showPhoneLogin(boolean phone) {
        tab_account_login.setSelected(!phone);
        tab_phone_login.setSelected(phone);
        ll_account_login.setVisibility(phone ? View.GONE : View.VISIBLE);
        ll_phone_login.setVisibility(phone ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds savedAccounts from LocalDataStore, inserting each entry at index 0 so the store's
     * order is reversed: stored [a, b, c] becomes [c, b, a]. If the store returns null, the list
     * is left empty. The adapter is told to redraw in both cases.
     */
    private void loadSavedAccounts() {
        savedAccounts.clear();
        List<Map<String, String>> users = LocalDataStore.getAllLocalUsers();
        if (users != null) {
            for (Map<String, String> user : users) {
                savedAccounts.add(0, user);
            }
        }
        savedAccountAdapter.notifyDataSetChanged();
    }

    /**
     * A saved account chosen from the list fills the fields.
     */
    @Override
    public void clickItem(String username) {
        // Every entry whose name matches fills the fields, so if a name appears twice, the later
        // entry's passwd wins. A name that is not in the list leaves the fields unchanged.
        // username must not be null, because equals is called on it.
        for (Map<String, String> user : savedAccounts) {
            if (username.equals(user.get("username"))) {
                edt_account.setText(username);
                edt_password.setText(user.get("passwd"));
            }
        }
        // The list is hidden whether or not a match was found.
        lv_saved_accounts.setVisibility(View.GONE);
    }

    /**
     * A saved account deleted from the list is forgotten on this device.
     */
    @Override
    public void deleteItem(String username) {
        // Both the saved-user record and the last-login record for this name are removed.
        LocalDataStore.removeLocalUser(username);
        LocalDataStore.removeLastLoginUser(username);
        // The fields are cleared only when they hold the deleted account; any other name typed
        // there is kept.
        if (username.equals(text(edt_account))) {
            edt_account.setText("");
            edt_password.setText("");
        }
        // Reloading refreshes both savedAccounts and the adapter, so the deleted row disappears at
        // once.
        loadSavedAccounts();
    }

    @Override
    public void loginSuccess(String msg, String data) {
        // On success the screen only closes; msg and data are not used here.
        finish();
    }

    @Override
    public void loginFailed(String msg, String data) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenterImp.detachView();
    }

    /**
     * Rows of the saved accounts: the name chooses the account, the delete word forgets it.
     */
    private class SavedAccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return savedAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return savedAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a reused view keeps its layout, but its name and both
            // listeners are set again each time. This way a recycled row never acts for the
            // account it showed before.
            View view = convertView != null ? convertView
                    : View.inflate(SdkLoginActivity.this, ResourcesUtil.getLayoutId(SdkLoginActivity.this, "jy_sdk_login_account_item"), null);
            // The name is read once and captured as final, so the listeners act on this row's
            // account rather than on a position that can shift after a deletion.
            final String username = savedAccounts.get(position).get("username");
            TextView name = (TextView) view.findViewById(ResourcesUtil.getIdId(SdkLoginActivity.this, "tv_saved_account"));
            name.setText(username);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(username);
                }
            });
            view.findViewById(ResourcesUtil.getIdId(SdkLoginActivity.this, "btn_delete_saved_account")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(username);
                }
            });
            return view;
        }
    }
}
