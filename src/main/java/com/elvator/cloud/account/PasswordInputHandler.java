/*
 * Last step of a save: it stores the typed password on the account and sends the whole edited
 * account to the update call. The reply goes to AccountUpdateCallback, which speaks it.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.authenticator.AccountApi;
import com.elvator.support.app.InputDialog.IInputHandler;

class PasswordInputHandler implements IInputHandler {
    final AccountEditFragment accountFragment;

    PasswordInputHandler(AccountEditFragment fragment) {
        this.accountFragment = fragment;
    }

    @Override
    public void onInput(String pwd) {
        accountFragment.account.setPasswd(pwd);
        AccountApi.updateAccount(accountFragment.mActivity, accountFragment.account, new AccountUpdateCallback(this));
    }
}
