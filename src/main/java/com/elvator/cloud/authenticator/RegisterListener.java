/*
 * Logs the raw registration reply, parses it and keeps it for onSuccess, which forwards it to the
 * AuthResponseCallback. On failure the callback gets a code 404 response with no account, and the
 * superclass onFail result is returned rather than a plain true.
 */
package com.elvator.cloud.authenticator;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Log;
import com.elvator.support.net.NetworkRequestDefaultListener;

final class RegisterListener extends NetworkRequestDefaultListener {
    final AuthResponseCallback callback;

    AccountResponse response = null;

    RegisterListener(AuthResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleResponse(String text) {
        Log.d(text);
        response = JSON.parseObject(text, AccountResponse.class);
        return response != null;
    }

    @Override
    public boolean onFail() {
        if(callback != null) callback.onAuthResponse(new AccountResponse(404, "注册失败: 无法连接服务器", null));
        return super.onFail();
    }

    @Override
    public boolean onSuccess() {
        if(callback != null) callback.onAuthResponse(response);
        return true;
    }
}
