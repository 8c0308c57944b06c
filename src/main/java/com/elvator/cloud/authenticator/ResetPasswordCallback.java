/*
 * Handles the reply to a password reset request by showing the server's result text as a toast on
 * the activity, without checking whether the reset succeeded.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Fusion;

class ResetPasswordCallback implements AuthResponseCallback {
    final AccountPasswordResetFragment chooser;

    ResetPasswordCallback(AccountPasswordResetFragment chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onAuthResponse(AccountResponse response) {
        Fusion.toast(chooser.activity, response.getResult());
    }
}
