/*
 * Ends logout once account removal reports back. For either value of success, it speaks a
 * confirmation and finishes the activity that hosts the re-login fragment.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.BooleanCallback;
import com.elvator.support.Fusion;

class LogoutCallback implements BooleanCallback {
    final LogoutConfirmListener listener;

    LogoutCallback(LogoutConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        Fusion.syncForceTTS("退出账户成功");
        listener.fragment.mActivity.finish();
    }
}
