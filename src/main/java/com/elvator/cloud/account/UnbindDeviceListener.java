/*
 * Handles the unbind reply. The body is parsed into an ApiResponse. On code 200 the account's MAC
 * and IMEI are set to null and the list is refreshed. On any other code, a non-empty server
 * message goes to syncTTS.
 */
package com.elvator.cloud.account;

import com.alibaba.fastjson.JSON;
import com.elvator.support.Fusion;
import com.elvator.support.auth.ApiResponse;
import com.elvator.support.net.NetworkRequestDefaultListener;

class UnbindDeviceListener extends NetworkRequestDefaultListener {

    final PersonalCenterFragment fragment;
    
    UnbindDeviceListener(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    ApiResponse response = null;
    @Override
    public boolean handleResponse(String entity) {
        response = JSON.parseObject(entity, ApiResponse.class);
        return response != null;
    }
    
    @Override
    public boolean onSuccess() {
        // Ends false after a 200 and true otherwise, the same pattern as BindDeviceListener.
        boolean ret = true;
        if (response.getCode() == 200) {
            ret = false;
            fragment.account.setMac(null);
            fragment.account.setImei(null);
            fragment.refreshListView();
        } else {
            if (!Fusion.isEmpty(response.getResult())) {
                Fusion.syncTTS(response.getResult());
            }
        }
        return ret;
    }
    
}
