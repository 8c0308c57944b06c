/*
 * Handles the reply to the bind request. The raw body is parsed into an ApiResponse. On code 200
 * the MAC and IMEI that were sent are copied into the fragment's account and the list is redrawn.
 * On any other code, a non-empty server message goes to Fusion.syncTTS.
 */
package com.elvator.cloud.account;

import com.alibaba.fastjson.JSON;
import com.elvator.support.Fusion;
import com.elvator.support.auth.ApiResponse;
import com.elvator.support.auth.DeviceFeature;
import com.elvator.support.net.NetworkRequestDefaultListener;

class BindDeviceListener extends NetworkRequestDefaultListener {

    final PersonalCenterFragment fragment;
    final DeviceFeature feature;
    
    BindDeviceListener(PersonalCenterFragment fragment, DeviceFeature feature) {
        this.fragment = fragment;
        this.feature = feature;
    }
    
    /**
     * Set by handleResponse and read by onSuccess, so the parse step has to run first.
     */
    ApiResponse response = null;
    @Override
    public boolean handleResponse(String entity) {
        response = JSON.parseObject(entity, ApiResponse.class);
        return response != null;
    }
    
    @Override
    public boolean onSuccess() {
        // The method ends false after a 200 and true otherwise.
        boolean ret = true;
        if (response.getCode() == 200) {
            ret = false;
            fragment.account.setMac(feature.getMac());
            fragment.account.setImei(feature.getImei());
            fragment.refreshListView();
        } else {
            if (!Fusion.isEmpty(response.getResult())) {
                Fusion.syncTTS(response.getResult());
            }
        }
        return ret;
    }
    
}
