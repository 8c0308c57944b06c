package com.elvator.support.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.elvator.support.Fusion;
import com.elvator.support.Log;

/**
 * Holds the login token of the cloud account for the app, and hands app downloads to the market.
 */
public class DAuth
{
	public static final String ACCOUNT_TYPE = "com.elvator.account";
	public static final String MARKET_PACKAGE = "com.elvator.market";

	private static final DAuth instance = new DAuth();

	private String authToken;

	public static DAuth getInstance()
	{
		return instance;
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	public boolean isLogin()
	{
		return !Fusion.isEmpty(authToken);
	}

	/**
	 * Asks AccountManager for the token of the first cloud account and posts to handler: what 0
	 * with a token, 1 when the user cancelled or there is no account, 2 when no token could be had.
	 * obj carries the text to speak, if any.
	 */
	public void getAuthToken(Activity activity, final Handler handler)
	{
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0)
		{
			handler.obtainMessage(1, "您还没有登录云服务").sendToTarget();
			return;
		}
		AccountManager.get(activity).getAuthToken(accounts[0], ACCOUNT_TYPE, null, activity,
				new AccountManagerCallback<Bundle>()
				{
					@Override
					public void run(AccountManagerFuture<Bundle> future)
					{
						try
						{
							Bundle result = future.getResult();
							String token = result.getString(AccountManager.KEY_AUTHTOKEN);
							if (Fusion.isEmpty(token))
							{
								handler.obtainMessage(2, result.getString("result")).sendToTarget();
							}
							else
							{
								setAuthToken(token);
								handler.obtainMessage(0, result.getString("result")).sendToTarget();
							}
						}
						catch (OperationCanceledException e)
						{
							handler.obtainMessage(1, "取消登录").sendToTarget();
						}
						catch (Exception e)
						{
							Log.e("getAuthToken: " + e);
							handler.obtainMessage(2, "无法连接到云服务器, 请稍后再试").sendToTarget();
						}
					}
				}, null);
	}

	public static boolean isMarketInstalled(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Opens the market's page of the package; the market downloads it under the given name.
	 */
	public static void startDownloadApplication(Activity activity, String packageName, String appName, String fileName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setPackage(MARKET_PACKAGE);
		intent.putExtra("appName", appName);
		intent.putExtra("fileName", fileName);
		try
		{
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			Fusion.syncForceTTS("无法打开市场");
		}
	}
}
