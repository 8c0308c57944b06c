/*
 * Lets the user sign in again to the existing system account by entering a password. The
 * constructor reads the login and vu user data from the account manager. fillListView shows the
 * account name, whether a password has been entered, and the commands. onCmdItemClicked routes
 * each command: the password row opens a dialog whose PasswordInputHandler writes into password.
 * Login sends login, vu and that password to AccountApi.loginWithDialog. A LoginResponseCallback
 * then hands a successful response to the activity.
 */
package com.elvator.cloud.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.InputType;

import com.elvator.cloud.R;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.InputDialog;
import com.elvator.support.app.InputValidator;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class AccountReloginFragment extends CommonListFragment {
    final AuthenticatorActivity authActivity;
    private Account account;
    private AccountManager accountManager;

    /**
     * Package-private so LoginResponseCallback can read it; it is the login sent to the server and
     * passed on to onAuthResult.
     */
    String login;

    /**
     * Set only by PasswordInputHandler. Until the user enters a password, login is refused and the
     * password row shows the not-entered state.
     */
    String password;
    private String userVu;

    public AccountReloginFragment(AuthenticatorActivity activity, Account systemAcct) {
        super(activity);

        authActivity = activity;

        account = systemAcct;
        accountManager = AccountManager.get(activity);

        login = accountManager.getUserData(systemAcct, "login");
        userVu = accountManager.getUserData(systemAcct, "vu");

        // If either value is missing, both fall back together: login becomes the system account
        // name and vu becomes "0".
        if (login == null || userVu == null) {
            login = systemAcct.name;
            userVu = "0";
        }

        Log.d("密码登录: " + login + "   " + userVu);
    }

    void loginWithPassword(String pwdInput) {
        // The callback keeps its own copy of the typed password, so a successful login stores
        // exactly the value that was sent.
        AccountApi.loginWithDialog(mActivity, userVu, login, pwdInput, new LoginResponseCallback(this, pwdInput));
    }

    @Override
    public void fillListView(List<ListItem> list) {
        list.add(new AccountIdItem(this, R.string.account_id,
                mActivity.getString(R.string.account_id), account.name));

        // The description shows only whether a password exists, never its text;
        // PasswordInputHandler changes it after each input.
        list.add(new CommandListItem(R.string.account_password,
                mActivity.getString(R.string.account_password),
                Fusion.isEmpty(password) ? "未输入" : "已输入"));

        list.add(new CommandListItem(R.string.account_action_login,
                mActivity.getString(R.string.account_action_login)));
        list.add(new CommandListItem(R.string.account_list_forget_password,
                mActivity.getString(R.string.account_list_forget_password),
                mActivity.getString(R.string.account_list_forget_password_note)));
        list.add(new CommandListItem(R.string.item_list_logout,
                mActivity.getString(R.string.item_list_logout)));
    }


    @Override
    public String getHelpText() {
        return getPromptText();
    }

    @Override
    public String getPromptText() {
        return "您的密码被其他登录的设备修改,需要重新登录晴川服务,晴川账户登陆界面";
    }

    @Override
    public void onCmdItemClicked(CommandItem cmdItem) {
        switch (cmdItem.cmdStrId) {
            case R.string.account_password:
                InputDialog.openInput(this, "请输入您的晴川账户密码", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        new InputValidator(6, 20, false), new PasswordInputHandler(this, cmdItem));
                break;
            case R.string.account_action_login:
                // Login needs a stored password and a network type above -1; otherwise only a
                // spoken or toast prompt is given and no request is sent.
                if (Fusion.isEmpty(password)) {
                    Fusion.syncTTS("您必须输入的密码进行登录");
                    return;
                }
                if (Fusion.getNetworkType(mActivity) > -1) {
                    loginWithPassword(password);
                } else {
                    Fusion.toast(mActivity, mActivity.getString(R.string.prompt_no_network));
                }
                break;
            case R.string.account_list_forget_password:
                // The forgotten-password screen is opened for the same login this fragment uses.
                mActivity.enter(new PasswordResetFragment(authActivity, login));
                break;
            case R.string.item_list_logout:
                // Logout waits for the user to confirm; only then does LogoutConfirmListener call
                // CloudApi.removeAccount.
                ConfirmDialog.open(mActivity, "您确定要退出您现在使用的账户吗?",
                        new LogoutConfirmListener(this));
                break;
        }
    }
}
