/*
 * Handles the reply to the consumption query: it speaks the result text, then opens a
 * ConsumeLogFragment only when the returned list is not empty. Otherwise the user stays on the
 * edit screen.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.api.ConsumeCallback;
import com.elvator.cloud.api.response.ConsumeResponse;
import com.elvator.support.Fusion;

class ConsumeQueryCallback implements ConsumeCallback {
    final AccountEditFragment accountFragment;

    ConsumeQueryCallback(AccountEditFragment fragment) {
        this.accountFragment = fragment;
    }

    @Override
    public void onConsumeResult(ConsumeResponse response) {
        Fusion.syncForceTTS(response.getResult());
        if (!Fusion.isEmpty(response.getConsumes())) {
            accountFragment.mActivity.enter(new ConsumeLogFragment(accountFragment.mActivity, response.getConsumes()));
        }
    }
}
