/*
 * Post task for verifyAccount, built like LoginPostTask. handleResponse returns 200 when the reply
 * parsed and 1000 when it did not. onSuccess logs and forwards the stored AccountResponse to the
 * AuthResponseCallback, and onFail sends a fixed code 1000 cannot-connect response.
 */
package com.elvator.cloud.authenticator;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Log;
import com.elvator.support.app.AsyncPostDialog.IAsyncPostTask;

final class VerifyPostTask implements IAsyncPostTask {
    final AuthResponseCallback callback;

    AccountResponse response = null;

    VerifyPostTask(AuthResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public int handleResponse(String text) {
        response = JSON.parseObject(text, AccountResponse.class);
        return response != null ? 200 : 1000;
    }

    @Override
    public boolean onFail() {
        if(callback != null) callback.onAuthResponse(new AccountResponse(1000, "登陆失败: 无法连接到云服务器", null));
        return true;
    }

    @Override
    public boolean onSuccess() {
        if(callback != null) {
        	Log.d("[x]登录返回:" + response);
        	callback.onAuthResponse(response);
        }
        return true;
    }
}
