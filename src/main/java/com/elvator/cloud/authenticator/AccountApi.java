/*
 * Static entry points for the account service: one blocking login over HttpRequest, and
 * asynchronous calls that hand form fields or headers to NetworkRequestDialog or AsyncPostDialog
 * together with a listener or post task from this package. Most methods first initialise the
 * shared DeviceFeature singleton with the given context, because its version code and device JSON
 * go out with the request. The asynchronous calls reach the caller only through the supplied
 * callback, after a listener has parsed the reply into an AccountResponse. login alone returns its
 * result directly, and it blocks until the server answers or a timeout expires.
 */
package com.elvator.cloud.authenticator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.R;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.DeviceFeature;
import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.net.NetworkRequestDialog;

import java.util.Set;

public class AccountApi {
    // 登录并返回账户信息
    public static AccountResponse login(final Context context, final String uid, final String loginname, final String password, final Bundle loginOptions) {
        // init must run before the getVersionCode and toJSON reads below, which feed the "vc" and
        // "device" fields.
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(context);
        Log.d("login 设备初始化结束");
        // The connect and read limits are 10 seconds each, so an unreachable or silent server ends
        // the call within about 20 seconds at most.
        HttpRequest httpRequest = HttpRequest.post(Fusion.getURL("cloud.example/service/", "api/auth/login.do"));
        httpRequest.connectTimeout(10000);
        httpRequest.readTimeout(10000);
        httpRequest.form("loginname", loginname);
        // The same password goes out under both "passwd" and "password".
        httpRequest.form("passwd", password);
        httpRequest.form("password", password);
        httpRequest.form("uid", uid);
        httpRequest.form("vc", String.valueOf(devFeature.getVersionCode()));
        httpRequest.form("device", devFeature.toJSON());
        Log.d(Fusion.getURL("cloud.example/service/", "api/auth/login.do"));
        Log.d("header:loginname:" + loginname);
        Log.d("header:passwd:******");
        Log.d("header:uid:" + uid);
        Log.d("header:vc:" + devFeature.getVersionCode());
        // keySet is called on loginOptions directly, so it must be non-null; an empty Bundle adds
        // no extra fields.
        Set<String> keys = loginOptions.keySet();
        if(keys != null)
        	for(String key : keys) {
        		// getString yields null for values that are not Strings, so only non-empty string
        		// options become form fields; for example {"a":"1","b":""} adds only a=1.
        		String keyValue = loginOptions.getString(key);
        		if(!Fusion.isEmpty(keyValue)) {
        			Log.d("loginOptions:" + key + ":" + keyValue);
        			httpRequest.form(key, keyValue);
        		}
        	}
        
        // ok() is true only for HTTP 200; connection errors surface as
        // HttpRequest.HttpRequestException, which getAuthToken catches. A 200 body can still parse
        // to null, so callers check the result for null.
        if (httpRequest.ok()) {
            String responseText = httpRequest.body();
            Log.d("[0]登录返回:" + responseText);
            if (responseText != null) {
                return JSON.parseObject(responseText, AccountResponse.class);
            }
        }
        // Reached for any non-200 status or a null body; the response carries code 404, a message
        // and no account.
        return new AccountResponse(404, "登陆失败: 无法连接服务器", null);
    }

    // 确认后将密码重置为身份证后六位
    public static void resetPassword(final Activity activity, final int uid, final String idno, final AuthResponseCallback callback) {
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(activity);
        // Nothing is sent until the user confirms; ConfirmDialog passes the choice to
        // ResetPasswordListener.onResult, which reads the DeviceFeature initialised just above.
        ConfirmDialog.open(activity, "您的密码将重置为身份证后六位,您确定开始重置吗", new ResetPasswordListener(activity, idno, uid, devFeature, callback));
    }

    // 获得用户信息
    public static void querySelfAccount(final Activity activity, final AccountCallback callback) {
        NetworkRequestDialog dlg = new NetworkRequestDialog(activity, "获取您的账户信息");
        // The request authenticates with whatever token DAuth currently holds.
        dlg.setHeader("token", DAuth.getInstance().getAuthToken());
        dlg.setReportResult(true);
        Log.d(Fusion.getURL("cloud.example/service/", "api/auth/self.do"));
        // The reply is parsed by SelfQueryListener and delivered to the AccountCallback, or
        // replaced by a code 404 response on failure.
        dlg.request(Fusion.getURL("cloud.example/service/", "api/auth/self.do"), new SelfQueryListener(callback));
    }

    // 根据信息更新用户
    public static void updateAccount(final Activity activity, final DMAccount account, final AccountCallback callback) {
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(activity);
        String accountJson = JSON.toJSONString(account);
        Log.d(accountJson);
        if (Fusion.isEmpty(accountJson) && callback != null) {
            callback.onAccountResponse(new AccountResponse(201, "更新您的账户信息失败: 账户信息中含有非法文字", null));
        }

        NetworkRequestDialog dlg = new NetworkRequestDialog(activity, "更新您的账户信息");
        dlg.setHeader("token", DAuth.getInstance().getAuthToken());
        // The whole account JSON travels as a header value, beside the token and device JSON.
        dlg.setHeader("accountJSON", accountJson);
        dlg.setHeader("device", devFeature.toJSON());
        dlg.setReportResult(true);
        Log.d(Fusion.getURL("cloud.example/service/", "api/auth/update.do"));
        dlg.request(Fusion.getURL("cloud.example/service/", "api/auth/update.do"), new UpdateAccountListener(callback));
    }

    // 注册到Server
    public static void registerAccount(Activity context, DMAccount account, final String applicant, final AuthResponseCallback callback) {
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(context);
        String accountJson = JSON.toJSONString(account);
        Log.d(accountJson);

        if (Fusion.isEmpty(accountJson)) {
            if(callback != null) {
                callback.onAuthResponse(new AccountResponse(201, "注册失败: 您没有提供足够的资料", null));
            }
        }
        NetworkRequestDialog dlg = new NetworkRequestDialog(context, "注册您的账号到青石服务");
        // Unlike the token-bearing calls, registration sends no token; the applicant string is
        // passed through unchanged.
        dlg.setHeader("accountJSON", accountJson);
        dlg.setHeader("applicant", applicant);
        dlg.setHeader("device", devFeature.toJSON());
        dlg.setReportResult(true);
        Log.d(Fusion.getURL("cloud.example/service/", "api/auth/register.do"));
        dlg.request(Fusion.getURL("cloud.example/service/", "api/auth/register.do"), new RegisterListener(callback));
    }

    public static void changePassword(final Activity activity, final String oldpasswd, final String newpasswd, final AccountCallback callback) {
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(activity);
        NetworkRequestDialog dlg = new NetworkRequestDialog(activity, "修改您的账户密码");
        dlg.setHeader("token", DAuth.getInstance().getAuthToken());
        // Old and new passwords go out as headers with the token; ChangePasswordListener forwards
        // the parsed reply to the AccountCallback.
        dlg.setHeader("oldpasswd", oldpasswd);
        dlg.setHeader("newpasswd", newpasswd);
        dlg.setHeader("device", devFeature.toJSON());
        dlg.setReportResult(true);
        Log.d(Fusion.getURL("cloud.example/service/", "api/auth/password.do"));
        dlg.request(Fusion.getURL("cloud.example/service/", "api/auth/password.do"), new ChangePasswordListener(callback));
    }

    /**
     * Posts to the same login endpoint as login, but only under "passwd", with a fixed applicant
     * value and without extra options; LoginPostTask maps a parsed reply to 200 and anything else
     * to 1000.
     */
    public static void loginWithDialog(Activity activity, String uid, String loginname, String password, AuthResponseCallback callback) {
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(activity);
        AsyncPostDialog netPostDialog = new AsyncPostDialog(activity, activity.getString(R.string.app_name), "登陆到青石云服务");
        netPostDialog.setHeader("loginname", loginname);
        netPostDialog.setHeader("passwd", password);
        netPostDialog.setHeader("uid", uid);
        netPostDialog.setHeader("vc", String.valueOf(devFeature.getVersionCode()));
        netPostDialog.setHeader("device", devFeature.toJSON());
        netPostDialog.setHeader("applicant", "com.elvator.cloud");
        netPostDialog.request(Fusion.getURL("cloud.example/service/", "api/auth/login.do"), new LoginPostTask(callback));
    }

    /**
     * No DeviceFeature is used here; password and identity headers are left out when empty, so
     * with both empty the server receives the login name alone.
     */
    public static void acquireAccounts(Activity activity, String loginname, String passwd, String identity, AccountQueryCallback callback) {
        NetworkRequestDialog querier = new NetworkRequestDialog(activity, "检查您的账户");
        querier.setHeader("loginname", loginname);
        if(!Fusion.isEmpty(passwd)) querier.setHeader("password", passwd);
        if(!Fusion.isEmpty(identity)) querier.setHeader("identity", identity);
        querier.setReportResult(true);
        querier.request(Fusion.getURL("cloud.example/service/", "api/auth/acquireaccounts.do"), new AccountQueryListener(callback));
    }

    /**
     * Sends the same fields as loginWithDialog, including both password names but no applicant, to
     * the verify endpoint; showAnimation is handed to setPrompt.
     */
    public static void verifyAccount(Activity activity, String uid, String loginName, String passwd, boolean showAnimation, AuthResponseCallback callback) {
        DeviceFeature devFeature = DeviceFeature.getInstance();
        devFeature.init(activity);
        AsyncPostDialog netPostDialog = new AsyncPostDialog(activity, activity.getString(R.string.app_name), "登陆到青石云服务");
        netPostDialog.setHeader("loginname", loginName);
        netPostDialog.setHeader("passwd", passwd);
        netPostDialog.setHeader("password", passwd);
        netPostDialog.setHeader("uid", uid);
        netPostDialog.setHeader("vc", String.valueOf(devFeature.getVersionCode()));
        netPostDialog.setHeader("device", devFeature.toJSON());
        netPostDialog.setPrompt(showAnimation);
        netPostDialog.request(Fusion.getURL("cloud.example/service/", "api/auth/verify.do"), new VerifyPostTask(callback));
    }
}
