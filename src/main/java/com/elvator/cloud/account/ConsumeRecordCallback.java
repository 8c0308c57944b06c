/*
 * Shows the consumption log. The result text always goes to syncForceTTS, and ConsumeLogFragment
 * is entered only when the response carries a non-empty consume list.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.api.ConsumeCallback;
import com.elvator.cloud.api.response.ConsumeResponse;
import com.elvator.support.Fusion;

class ConsumeRecordCallback implements ConsumeCallback {

    final PersonalCenterFragment fragment;
    
    ConsumeRecordCallback(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onConsumeResult(ConsumeResponse consumeResponse) {
        Fusion.syncForceTTS(consumeResponse.getResult());
        // With nothing to show, the user stays on the personal center.
        if (!Fusion.isEmpty(consumeResponse.getConsumes())) {
            fragment.mActivity.enter(new ConsumeLogFragment(fragment.mActivity, consumeResponse.getConsumes()));
        }
    }

}
