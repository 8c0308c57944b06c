package com.elvator.cloud.authenticator;

import com.elvator.cloud.bean.DMRemoteAccount;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

/**
 * Lists remote accounts and asks for a password reset of the one picked, by the ID number.
 */
public class AccountPasswordResetFragment extends CommonListFragment {

    final AuthenticatorActivity activity;
    private final String identityNumber;
    private final List<DMRemoteAccount> accounts;

    public AccountPasswordResetFragment(AuthenticatorActivity activity, List<DMRemoteAccount> accounts, String identityNumber) {
        super(activity);

        this.activity = activity;
        this.identityNumber = identityNumber;
        this.accounts = accounts;

        // Numbers the accounts by position. The list passed in is modified in place.
        for (int i = 0; i < accounts.size(); i++) {
            DMRemoteAccount account = accounts.get(i);
            account.setIndex(i);
        }
    }

    void resetPassword(int id, String identityNumber) {
        AccountApi.resetPassword(activity, id, identityNumber, new ResetPasswordCallback(this));
    }

    @Override
    public void fillListView(List<ListItem> list) {
        list.addAll(accounts);
    }

    @Override
    public String getHelpText() {
        return "选择账户进行密码重置";
    }

    @Override
    public String getPromptText() {
        return "晴川账户选择界面";
    }

    @Override
    public void onDataItemClicked(ListItem dataItem) {
        if (dataItem instanceof DMRemoteAccount) {
            // The reset targets the account's user info id, using the ID number given to the
            // constructor.
            resetPassword(((DMRemoteAccount) dataItem).getUserInfoId(), identityNumber);
        }
    }
}
