/*
 * Receives the self-account query started by the self-service item. Code 200 passes the result
 * text to syncTTS and enters AccountServiceFragment with the returned account. Any other code
 * sends the text to syncForceTTS instead.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.authenticator.AccountCallback;
import com.elvator.support.Fusion;

class SelfServiceCallback implements AccountCallback {

    final PersonalCenterFragment fragment;
    
    SelfServiceCallback(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onAccountResponse(AccountResponse response) {
        if (response.getCode() == 200) {
            Fusion.syncTTS(response.getResult());
            fragment.mActivity.enter(new AccountServiceFragment(fragment.mActivity, response.getAccount()));
        } else {
            Fusion.syncForceTTS(response.getResult());
        }
    }

}
