/*
 * Entry activity: it logs the incoming extras, starts the push task, adopts an auth token passed
 * in the intent, and then checks the login. With a stored account and a token it opens the main
 * page directly. With an account but no token it requests one, and the handler reacts to the
 * outcome. Without an account it switches to the authenticator and closes. The main page is the
 * CloudListFragment menu, or, when started with a data URI, the page chosen by the URI's
 * authority.
 */
package com.elvator.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvator.cloud.account.AccountEditFragment;
import com.elvator.cloud.account.ChangePasswordFragment;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.authenticator.AccountApi;
import com.elvator.cloud.authenticator.AccountCallback;
import com.elvator.cloud.authenticator.AuthenticatorActivity;
import com.elvator.cloud.syncadapter.SyncLauncher;
import com.elvator.common.StartupHelper;
import com.elvator.push.PushTask;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.auth.DAuth;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

public class MainActivity extends CommonListActivity {

	private Uri uri = null;
	private StartupHelper cloudMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.debug = true;
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			for (String key : b.keySet()) {
				// The auth token must not end up in the log
				Log.i("Bundle", "Key=" + key + ", content=" + ("authtoken".equals(key) ? "***" : b.getString(key)));
			}
		}
		
		uri = intent.getData();
		if (uri != null) {
			Log.d("uri " + uri.toString());
		}

		Log.d("=====");

		PushTask.start(this);

		// The token is stored before checkLogin so that its empty-token check finds it and skips
		// the request.
		final String authtoken = intent.getStringExtra("authtoken");
		if (!Fusion.isEmpty(authtoken)) {
			DAuth.getInstance().setAuthToken(authtoken);
		}

		checkLogin();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared token, so the next launch gets it again from the intent or a fresh
		// request.
		DAuth.getInstance().setAuthToken(null);
		super.onDestroy();
	}

	private void goToAuthenticator() {
		Fusion.syncForceTTS("您需要先登录到晨星云服务.");

		final Intent intent = new Intent(this, AuthenticatorActivity.class);
		intent.putExtra("jumpToMain", true);
		startActivity(intent);

		// Finishing removes this activity, so going back does not return to a screen that has no
		// login.
		finish();
	}

	/**
	 * On failure the activity closes, because no other page has been entered yet.
	 */
	void showAccountInfo() 
	{
		
		AccountApi.querySelfAccount(this, new AccountCallback() {
			@Override
			public void onAccountResponse(AccountResponse response) {
				if (response.getCode() == 200) 
				{
					Fusion.syncTTS(response.getResult());
					MainActivity.this.enter(new AccountEditFragment(MainActivity.this, response.getAccount()));
				}
				else 
				{
					Fusion.syncForceTTS(response.getResult());
					MainActivity.this.finish();
				}
			}
		});
	}

	/**
	 * The prompt is spoken only when asked for, so the direct-entry path in checkLogin stays
	 * silent. Unrecognised URI authorities fall back to the menu, but without the startup helper.
	 */
	void enterMainPage(boolean syncTTS) {
		if (uri == null) {
			CommonListFragment f = new CloudListFragment(this);
			enter(f);
			
			if (syncTTS) {
				Fusion.syncTTS(f.getPromptText());
			}
			
			cloudMenu = new StartupHelper(getString(R.string.app_name), "cloud", this);
			cloudMenu.start();
		} else {
			// Started through a URI: its authority selects the page to open
			final String host = uri.getAuthority();

			if (host.equals("info")) {
				showAccountInfo();
			} else if (host.equals("synccontact")) {
				SyncLauncher.startContactSync(this);
			} else if (host.equals("syncnote")) {
				SyncLauncher.startNoteSync(this);
			} else if (host.equals("password")) {
				enter(new ChangePasswordFragment(this));
			} else {
				enter(new CloudListFragment(this));
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Fusion.isEmpty(msg.obj)) {
				Fusion.syncForceTTS(msg.obj.toString());
			}

			switch (msg.what) {
				case 0:
					MainActivity.this.enterMainPage(true);
					break;
				case 1:
					finish();
					break;
				case 2:
					MainActivity.this.enterMainPage(true);
					break;
			}
		}
	};

	void checkLogin() {
		AccountManager manager = AccountManager.get(this);
		final DAuth dauth = DAuth.getInstance();

		// Only accounts of this type count; with none, no token request is made.
		Account[] accounts = manager.getAccountsByType("com.elvator.account");
		if (accounts != null && accounts.length > 0) {
			if (Fusion.isEmpty(dauth.getAuthToken())) {
				mEnterString = "正在登录到云服务";
				dauth.getAuthToken(this, handler);
			} else {
				Log.d("TOKEN已经存在");
				enterMainPage(false);
			}
		} else {
			goToAuthenticator();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// This request code belongs to the startup helper
		if (cloudMenu != null && requestCode == StartupHelper.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				cloudMenu.onResultOk();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, i);
		}
	}
}
