/*
 * Links the unbind confirmation dialog to the fragment. Only a positive answer sends the unbind
 * request, and a cancel leaves the binding as it is.
 */
package com.elvator.cloud.account;

import com.elvator.support.app.FullScreenDialog.onResultListener;

class UnbindConfirmListener implements onResultListener {

    final PersonalCenterFragment fragment;
    
    UnbindConfirmListener(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResult(boolean ret) {
        if (ret) {
            fragment.unbindDevice();
        }
    }
    
}
