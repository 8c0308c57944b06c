/*
 * Receives the re-login response. When it has an account and a non-empty token, onAuthResult gets
 * the fragment's login and the password captured when the request was made, which then replaces
 * the stored password. The server's result text is spoken in every case.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Fusion;

class LoginResponseCallback implements AuthResponseCallback {
    final AccountReloginFragment fragment;
    final String password;

    LoginResponseCallback(AccountReloginFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onAuthResponse(AccountResponse response) {
        if (response.getAccount() != null && !Fusion.isEmpty(response.getToken())) {
            fragment.authActivity.onAuthResult(response, fragment.login, password);
        }
        Fusion.syncTTS(response.getResult());
    }
}
