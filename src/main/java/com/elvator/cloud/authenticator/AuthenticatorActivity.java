/*
 * Finishes a sign-in by storing the credentials and reporting to the account manager. onCreate
 * reads the intent extras and decides between new login, registration and re-login. The fragments'
 * callbacks call onAuthResult after the server accepts the credentials. onAuthResult either adds a
 * new system account or updates the password of the existing one, then sets the result bundle. The
 * parent's finish delivers that bundle to the waiting AccountAuthenticatorResponse.
 */
package com.elvator.cloud.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.elvator.cloud.MainActivity;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

/**
 * Login, registration and re-login screen for the com.elvator.account type. onCreate picks the
 * first fragment from the intent extras.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity implements TouchActionListener {
    /**
     * Default shared preferences, set in onCreate; onAuthResult saves the login here when an
     * account is added.
     */
    SharedPreferences prefs;

    /**
     * Comes from the jumpToMain intent extra; when it is true, a successful login also starts
     * MainActivity with the token.
     */
    private boolean jumpToMain;

    private AccountManager accountManager;

    /**
     * True when the intent has no username extra. It chooses between adding an account and
     * updating the stored password.
     */
    protected boolean newAccount = false;

    @Override
    public void onTouchActionPerformed(MotionEvent event, TouchAction action) {}

    /**
     * Called by the login callbacks only after the response has an account and a non-empty token.
     * login and pwd come from the calling fragment, not from the response.
     */
    public void onAuthResult(AccountResponse response, String login, String pwd) {
        DMAccount curAccount = response.getAccount();

        // New account: the login is saved in preferences, then the account is added with pwd and
        // with the server's vu and login as user data, and automatic contacts sync is switched on.
        if (newAccount) {
            prefs.edit().putString("login", login).apply();
            Bundle userData = new Bundle();
            Account account = new Account(curAccount.getName(), "com.elvator.account");
            if(curAccount != null) {
                userData.putString("vu", String.valueOf(curAccount.getVu()));
                userData.putString("login", String.valueOf(curAccount.getLogin()));
            }
            accountManager.addAccountExplicitly(account, pwd, userData);
            ContentResolver.setSyncAutomatically(account, "com.android.contacts", true);
        } else {
            // Existing account: only the first account of this type gets the new password, the
            // same account onCreate picks for re-login.
            Account[] accounts = accountManager.getAccountsByType("com.elvator.account");
            if (accounts != null && accounts.length > 0) {
                accountManager.setPassword(accounts[0], pwd);
            }
            Log.d("改写密码...........");
        }
        /*
         * Hand the result to the authenticator response that started this
         * activity; it is delivered when the activity finishes.
         */
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, curAccount.getName());
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.elvator.account");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, response.getToken());
        intent.putExtra("result", "登录成功");


        // The extras become the result bundle, so finish reports the account name, type and token
        // through onResult; setResult serves a caller that used startActivityForResult.
        setResultBundle(intent.getExtras());
        setResult(RESULT_OK, intent);

        // MainActivity gets the same token before this activity finishes.
        if (jumpToMain) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra(AccountManager.KEY_AUTHTOKEN, response.getToken());
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        /*
         * Hand the cancellation to the authenticator response that started
         * this activity.
         */
        Intent intent = new Intent();
        // The bundle holds only a result message, but it is not null, so the parent's finish
        // reports it through onResult rather than as a cancel error.
        intent.putExtra("result", "取消登录");
        setResultBundle(intent.getExtras());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A username extra means re-login; the optional extraBundle carries applicant, register
        // and deleteAccount, which all stay at their defaults when it is absent.
        String login = intent.getStringExtra("username");
        jumpToMain = intent.getBooleanExtra("jumpToMain", false);
        Bundle eb = intent.getBundleExtra("extraBundle");
        String applicant = null;
        boolean register = false;
        boolean deleteAccount = false;
        if (eb != null) {
            applicant = eb.getString("applicant");
            deleteAccount = eb.getBoolean("deleteAccount");
            register = eb.getBoolean("register");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        accountManager = AccountManager.get(this);

        newAccount = (login == null);

        // Only the first account of this type is used, both to block a second login and as the
        // re-login target.
        Account[] accounts = accountManager.getAccountsByType("com.elvator.account");
        Account systemAccount = null;
        if (accounts != null && accounts.length > 0) {
            systemAccount = accounts[0];
        }
        Log.d("AuthenticatorActivity onCreate");

        // A new login is refused while an account of this type exists, unless deleteAccount is
        // set; otherwise register chooses registration over login.
        if (newAccount) {
            if (systemAccount != null && (!deleteAccount)) {
                Fusion.toast(this,
                        "您已经在此手机上登录了晴川账户");
                finish();
            } else {
                if (register)
                    enter(new AccountRegisterFragment(this, applicant));
                else
                    enter(new AccountLoginFragment(this));
            }
        }else {
            enter(new AccountReloginFragment(this, systemAccount));
        }
    }
}
