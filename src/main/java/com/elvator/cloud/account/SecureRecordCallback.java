/*
 * Shows the security log. The result text always goes to syncForceTTS, and SecureLogListFragment
 * opens only for a non-empty secures list.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.api.SecureCallback;
import com.elvator.cloud.api.response.SecureResponse;
import com.elvator.support.Fusion;

class SecureRecordCallback implements SecureCallback {

    final PersonalCenterFragment fragment;
    
    SecureRecordCallback(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSecureResult(SecureResponse secureResponse) {
        Fusion.syncForceTTS(secureResponse.getResult());
        // With nothing to show, the user stays on the personal center.
        if (!Fusion.isEmpty(secureResponse.getSecures())) {
            fragment.mActivity.enter(new SecureLogListFragment(fragment.mActivity, secureResponse.getSecures()));
        }
    }

}
