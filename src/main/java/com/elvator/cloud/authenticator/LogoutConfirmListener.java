/*
 * Handles the answer from the logout confirmation dialog. Only a confirmed answer calls
 * CloudApi.removeAccount, with the logout label and a LogoutCallback; declining leaves the account
 * and the screen unchanged.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.R;
import com.elvator.cloud.api.CloudApi;
import com.elvator.support.app.FullScreenDialog;

class LogoutConfirmListener implements FullScreenDialog.onResultListener {
    final AccountReloginFragment fragment;

    LogoutConfirmListener(AccountReloginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            CloudApi.removeAccount(fragment.mActivity, false,
                    fragment.mActivity.getString(R.string.item_list_logout),
                    new LogoutCallback(this));
        }
    }
}
