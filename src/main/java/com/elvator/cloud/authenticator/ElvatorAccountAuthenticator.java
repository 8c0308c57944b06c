/*
 * Account authenticator that the Android AccountManager calls for this app's accounts. addAccount
 * answers with an Intent for AuthenticatorActivity. getAuthToken reads the stored password and
 * user data, logs in synchronously through AccountApi.login, and returns a token, an Intent back
 * to the login screen, or a Bundle holding only a message under "result". The remaining operations
 * return null, report no features, or throw.
 */
package com.elvator.cloud.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.github.kevinsawicki.http.HttpRequest;

class ElvatorAccountAuthenticator extends AbstractAccountAuthenticator {

	private final Context context;

	public ElvatorAccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Log.d("addAccount()");
        final Intent authIntent = new Intent(context, AuthenticatorActivity.class);
        // The authenticator response and the caller's options travel inside the Intent; returning
        // it under KEY_INTENT tells AccountManager to show that activity rather than take a result
        // from here.
        authIntent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        authIntent.putExtra("extraBundle", options);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, authIntent);
        return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {
		Log.d("confirmCredentials()");
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		Log.d("editProperties()");
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		// Only the "com.elvator.account" token type is served; any other type gets a Bundle with
		// an error message.
		if (!authTokenType
				.equals("com.elvator.account")) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
		}
		
		final AccountManager am = AccountManager.get(context);
		final String password = am.getPassword(account);
		String loginname = am.getUserData(account, "login");
		String uid = am.getUserData(account, "vu");
		// If either the "login" or the "vu" user data is missing, both are replaced together, uid
		// with "0" and the login name with the account name, so a mismatched pair is never sent.
		if (uid == null || loginname == null) {
			uid = "0";
			loginname = account.name;
		}
		
		try {
			Log.d("[请求]登录到青石云服务 cloud.example/service/ with " + account.toString() + "   " + loginname + "/******");
			// With no stored password the login is skipped and the method ends with the
			// maintenance message below.
			if (password != null) {
				// Blocking network call; the AccountManager options become extra form fields.
				final AccountResponse loginResponse = AccountApi.login(context, uid, loginname, password, options);
				// A non-empty token counts as success: account name, type, token, the account as
				// JSON and the server message go back together.
				if(loginResponse != null && !Fusion.isEmpty(loginResponse.getToken())) {
			        Bundle result = new Bundle();
			        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.elvator.account");
			        result.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());
			        result.putString("account", JSON.toJSONString(loginResponse.getAccount()));
			        result.putString("result", loginResponse.getResult());
			        return result;
				}
				if(loginResponse != null) {
					Log.d(loginResponse.toString());
	                Bundle result = new Bundle();
	                // Only code 201 sends the user back to AuthenticatorActivity with the server's
	                // reason and the account name; any other code returns the server message
	                // alone.
	                if(loginResponse.getCode() == 201) {
				        Log.d("开始跳转到登录界面 ");
				        final Intent authIntent = new Intent(context, AuthenticatorActivity.class);
				        authIntent.putExtra("reason", loginResponse.getResult());
				        authIntent.putExtra("username", account.name);
				        authIntent.putExtra("authtokenType", authTokenType);
				        authIntent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
				        final Bundle bundle = new Bundle();
				        bundle.putParcelable(AccountManager.KEY_INTENT, authIntent);
				        return bundle;
	                }
	                result.putString("result", loginResponse.getResult());
	                return result;
				}
			}
		} catch(HttpRequest.HttpRequestException e) {
            Bundle result = new Bundle();
            result.putString("result", "无法连接到云服务器, 请稍后再试");
            return result;
		} catch(Exception e) {
			Log.e("login failed: " + e);
		}
        // Reached when no password is stored, when login returned null, or after a caught non-HTTP
        // exception.
        Bundle result = new Bundle();
        result.putString("result", "云服务器正在维护中, 请稍后再试");
        return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		Log.d("getAuthTokenLabel()");
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		Log.d("hasFeatures()");
		final Bundle result = new Bundle();
		// Reports every requested feature list as unsupported.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		Log.d("updateCredentials()");
		return null;
	}
}
