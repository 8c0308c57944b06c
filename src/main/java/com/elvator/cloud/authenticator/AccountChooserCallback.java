/*
 * Receives the verify response for a chosen remote account. The activity's onAuthResult is called,
 * with the chooser's login and password, only when the response has an account and a non-empty
 * token; the result text is spoken in every case.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Fusion;

class AccountChooserCallback implements AuthResponseCallback {
    final AccountSelectFragment chooser;

    AccountChooserCallback(AccountSelectFragment chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onAuthResponse(AccountResponse response) {
        if (response.getAccount() != null && !Fusion.isEmpty(response.getToken())) {
            chooser.activity.onAuthResult(response, chooser.login, chooser.password);
        }
        Fusion.syncTTS(response.getResult());
    }
}
