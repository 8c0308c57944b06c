/*
 * Receives the server reply to an account update and always speaks its result text. Only code 200
 * navigates back out of the edit screen.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.authenticator.AccountCallback;
import com.elvator.support.Fusion;

class AccountUpdateCallback implements AccountCallback {
    final PasswordInputHandler handler;

    AccountUpdateCallback(PasswordInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAccountResponse(AccountResponse response) {
        Fusion.syncForceTTS(response.getResult());
        // With any other code the user stays on the edit screen, and the edits remain in the
        // account object.
        if (response.getCode() == 200) {
            handler.accountFragment.mActivity.back();
        }
    }
}
