/*
 * Static entry points for account cloud calls. Both queries send the auth token as a header to the
 * account service. Each wraps the reply in a listener that forwards a typed response to the
 * caller's callback. removeAccount runs AccountRemoveTask inside an AsyncTaskDialog.
 */
package com.elvator.cloud.api;

import android.app.Activity;

import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.auth.DAuth;
import com.elvator.support.net.NetworkRequestDialog;

public class CloudApi
{
    public static void queryConsumes(Activity activity, ConsumeCallback callback)
    {
        
        NetworkRequestDialog request = new NetworkRequestDialog(activity, "查询您的消费记录");
        request.setHeader("token", DAuth.getInstance().getAuthToken());
        request.setReportResult(true);
        Log.d(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/querydiamon.do"));
        request.request(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/querydiamon.do"), new ConsumeQueryListener(callback));
    }

    public static void querySecure(Activity activity, SecureCallback callback)
    {
        NetworkRequestDialog request = new NetworkRequestDialog(activity, "查询您的安全日志");
        request.setHeader("token", DAuth.getInstance().getAuthToken());
        request.setReportResult(true);
        Log.d(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/querysecure.do"));
        request.request(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/querysecure.do"), new SecureQueryListener(callback));
    }

    /**
     * showConfirm becomes the notify value later given to the callback on success. resultString
     * goes to the dialog along with the fixed title.
     */
    public static void removeAccount(Activity activity, boolean showConfirm, String resultString, BooleanCallback callback)
    {
        AsyncTaskDialog.open(activity, "晨光云服务", resultString, new AccountRemoveTask(activity, callback, showConfirm));
    }
}
