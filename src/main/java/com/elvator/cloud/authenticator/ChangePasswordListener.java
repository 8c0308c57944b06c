/*
 * Parses the password-change reply in handleResponse and hands the stored AccountResponse to the
 * AccountCallback in onSuccess. With no onFail override, failures are handled by
 * NetworkRequestDefaultListener alone.
 */
package com.elvator.cloud.authenticator;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.net.NetworkRequestDefaultListener;

final class ChangePasswordListener extends NetworkRequestDefaultListener {
    final AccountCallback callback;

    AccountResponse response = null;

    ChangePasswordListener(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleResponse(String text) {
        response = JSON.parseObject(text, AccountResponse.class);
        return response != null;
    }

    @Override
    public boolean onSuccess() {
        if(callback != null) {
        	callback.onAccountResponse(response);
        }
        return true;
    }
}
