/*
 * Delivers the current user's account reply to an AccountCallback. handleResponse parses and
 * stores it, and onSuccess forwards the stored value. onFail sends a code 404 cannot-connect
 * response without an account, and both paths return true.
 */
package com.elvator.cloud.authenticator;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.net.NetworkRequestDefaultListener;

final class SelfQueryListener extends NetworkRequestDefaultListener {
    final AccountCallback callback;

    AccountResponse response = null;

    SelfQueryListener(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleResponse(String text) {
        response = JSON.parseObject(text, AccountResponse.class);
        return response != null;
    }

    @Override
    public boolean onFail() {
        if(callback != null) callback.onAccountResponse(new AccountResponse(404, "获取账户信息失败: 无法连接服务器", null));
        return true;
    }

    @Override
    public boolean onSuccess() {
        if(callback != null) {
        	callback.onAccountResponse(response);
        }
        return true;
    }
}
