/*
 * Shows the remote accounts found for one set of credentials and signs in with the one the user
 * picks. Clicking an account calls AccountApi.verifyAccount, and AccountChooserCallback passes a
 * successful response to the activity.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.bean.DMRemoteAccount;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class AccountSelectFragment extends CommonListFragment {

    final AuthenticatorActivity activity;
    /**
     * Kept from the constructor so the callback can give them to onAuthResult; a new account is
     * then stored with this password.
     */
    final String login;
    final String password;
    private final List<DMRemoteAccount> accounts;

    public AccountSelectFragment(AuthenticatorActivity activity, List<DMRemoteAccount> accounts, String login, String password) {
        super(activity);

        this.activity = activity;
        this.login = login;
        this.password = password;
        this.accounts = accounts;

        // Each account's index is its list position, so list order sets the numbering; for
        // example, the third account gets index 2.
        for (int i = 0; i < accounts.size(); i++) {
            DMRemoteAccount account = accounts.get(i);
            account.setIndex(i);
        }
    }

    void loginAccount(DMRemoteAccount account) {
        // The account is identified by its user info id, sent as a string together with the
        // original login and password.
        AccountApi.verifyAccount(mActivity, String.valueOf(account.getUserInfoId()), login, password, true, new AccountChooserCallback(this));
    }

    @Override
    public void fillListView(List<ListItem> list) {
        list.addAll(accounts);
    }

    @Override
    public String getHelpText() {
        return "点击以选择的账户进行登录";
    }

    @Override
    public String getPromptText() {
        return "晴川账户选择界面";
    }

    @Override
    public void onDataItemClicked(ListItem dataItem) {
        if (dataItem instanceof DMRemoteAccount) {
            loginAccount((DMRemoteAccount) dataItem);
        }
    }
}
