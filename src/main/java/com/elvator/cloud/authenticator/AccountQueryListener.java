/*
 * Bridges a NetworkRequestDialog reply to an AccountQueryCallback: handleResponse parses the text
 * into a field and onSuccess later forwards that stored value, so the two calls must come in that
 * order. On failure the callback receives a code 1000 response with no data instead.
 */
package com.elvator.cloud.authenticator;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountQueryResponse;
import com.elvator.support.net.NetworkRequestDefaultListener;

final class AccountQueryListener extends NetworkRequestDefaultListener {
    final AccountQueryCallback callback;

    AccountQueryResponse response = null;

    AccountQueryListener(AccountQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleResponse(String text) {
        response = JSON.parseObject(text, AccountQueryResponse.class);
        return response != null;
    }

    @Override
    public boolean onFail() {
        if(callback != null) callback.onAccountQueryResponse(new AccountQueryResponse(1000, "获取账户信息失败: 无法连接服务器", null));
        return true;
    }

    @Override
    public boolean onSuccess() {
        if(callback != null) {
        	callback.onAccountQueryResponse(response);
        }
        return true;
    }
}
