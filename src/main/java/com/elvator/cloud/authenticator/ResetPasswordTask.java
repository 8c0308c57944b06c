/*
 * Handles the password-reset reply. handleResponse parses the text, substitutes a code 1001 error
 * when parsing yields null, and returns the response's own code to AsyncPostDialog. Both outcomes
 * speak the server message through Fusion.syncForceTTS and pass the response to the owner's
 * callback; onSuccess returns false without calling back when the message is null.
 */
package com.elvator.cloud.authenticator;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncPostDialog.IAsyncPostTask;

class ResetPasswordTask implements IAsyncPostTask {
    final ResetPasswordListener owner;

    AccountResponse response = null;

    ResetPasswordTask(ResetPasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public int handleResponse(String text) {
        response = JSON.parseObject(text, AccountResponse.class);
        if (response == null) {
            response = new AccountResponse(1001, "重设密码失败:无法连接服务器,或者服务器返回错误", null);
        }
        return response.getCode();
    }

    @Override
    public boolean onFail() {
        if(response != null && response.getResult() != null) Fusion.syncForceTTS(response.getResult());
        if(response != null) owner.callback.onAuthResponse(response);
        return true;
    }

    @Override
    public boolean onSuccess() {
        if(response != null && response.getResult() != null) {
        	Fusion.syncForceTTS(response.getResult());
        	owner.callback.onAuthResponse(response);
        	return true;
        }
        return false;
    }
}
