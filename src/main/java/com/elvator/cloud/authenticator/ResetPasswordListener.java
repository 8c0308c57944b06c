/*
 * Holds the activity, identity number, uid, initialised DeviceFeature and callback until the user
 * answers the reset confirmation. A positive answer posts identity, uid, device JSON, IMEI and MAC
 * through an AsyncPostDialog; a negative answer sends nothing and leaves the callback uncalled.
 */
package com.elvator.cloud.authenticator;

import android.app.Activity;

import com.elvator.cloud.R;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.app.FullScreenDialog.onResultListener;
import com.elvator.support.auth.DeviceFeature;

final class ResetPasswordListener implements onResultListener {
    final Activity activity;
    final String idno;
    final int uid;
    final DeviceFeature devFeature;
    final AuthResponseCallback callback;

    ResetPasswordListener(Activity activity, String idno, int uid, DeviceFeature devFeature, AuthResponseCallback callback) {
        this.activity = activity;
        this.idno = idno;
        this.uid = uid;
        this.devFeature = devFeature;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        if(result) {
            AsyncPostDialog netPostDialog = new AsyncPostDialog(activity, activity.getString(R.string.app_name), "重置青石账户密码");
            netPostDialog.setHeader("identity", idno);
            netPostDialog.setHeader("uid", String.valueOf(uid));
            netPostDialog.setHeader("device", devFeature.toJSON());
            netPostDialog.setHeader("imei", devFeature.getImei());
            netPostDialog.setHeader("mac", devFeature.getMac());
            // The task receives this listener and reads owner.callback without a null check, so a
            // reset needs a non-null callback.
            netPostDialog.request(Fusion.getURL("cloud.example/service/", "api/auth/reset.do"), new ResetPasswordTask(this));
        }
    }
}
