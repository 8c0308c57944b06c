/*
 * Links the bind confirmation dialog to the fragment. A positive answer starts the device binding
 * request, and a refusal does nothing.
 */
package com.elvator.cloud.account;

import com.elvator.support.app.FullScreenDialog.onResultListener;

class BindConfirmListener implements onResultListener {

    final PersonalCenterFragment fragment;
    
    BindConfirmListener(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResult(boolean ret) {
        if (ret) {
            fragment.bindDevice();
        }
    }
    
}
