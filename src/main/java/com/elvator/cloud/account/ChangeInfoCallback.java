/*
 * Receives the self-account query started by the change-info item. On code 200 it passes the
 * result text to syncTTS and enters AccountEditFragment with the returned account. Any other code
 * sends the text to syncForceTTS instead.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.authenticator.AccountCallback;
import com.elvator.support.Fusion;

class ChangeInfoCallback implements AccountCallback {

    final PersonalCenterFragment fragment;
    
    ChangeInfoCallback(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onAccountResponse(AccountResponse response) {
        if (response.getCode() == 200) {
            Fusion.syncTTS(response.getResult());
            fragment.mActivity.enter(new AccountEditFragment(fragment.mActivity, response.getAccount()));
        } else {
            Fusion.syncForceTTS(response.getResult());
        }
    }

}
