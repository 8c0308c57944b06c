/*
 * Robolectric tests of how MainActivity starts. With no account it opens the login activity and
 * finishes; with a token or a stored account it shows the main rows; a URI picks which page opens
 * first. They also check the sync rows, which start an installed app's sync activity or offer the
 * market install. Logging out is covered too, along with a failed token fetch that still leaves
 * the main list.
 */
package com.elvator.cloud;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.elvator.cloud.authenticator.AuthenticatorActivity;
import com.elvator.common.DialogActivity;
import com.elvator.support.auth.DAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase
{
	/**
	 * The main screen's row texts, in order, when the phone app is not the older version; tests
	 * compare rows against this list exactly.
	 */
	static final List<String> MAIN_ROWS = Arrays.asList("联系人云同步", "记事本云同步", "记账本云同步", "桌面图标云同步",
			"浏览器收藏云同步", "输入法词库云同步", "常用短语云同步", "新版系统设置云同步", "个人中心", "退出账户");

	@Test
	public void startWithoutAccountOpensLogin()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("jumpToMain", false));
		assertTrue(main.isFinishing());
		// The login hint is spoken before the activity finishes.
		assertTrue(spoken().contains("您需要先登录到晨星云服务."));
	}

	@Test
	public void startWithTokenShowsMainListAndStartupHelper()
	{
		MainActivity main = startMain("token", null);
		assertEquals(MAIN_ROWS, rows(main));
		assertEquals("token", DAuth.getInstance().getAuthToken());
		// the startup helper asks once, for request code 1000, and its OK reaches onResultOk
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
		// Sending RESULT_OK back for the helper's request must lead to the confirmation being
		// spoken.
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(spoken().contains("云服务已加入快捷启动菜单"));
	}

	@Test
	public void oldPhoneAppShowsOldSettings()
	{
		PackageInfo phoneApp = new PackageInfo();
		phoneApp.packageName = "com.elvator.phoneapp";
		// A phone app installed with this version code makes the main list show the old settings
		// row instead of the new one.
		phoneApp.versionCode = 4299;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(phoneApp);
		List<String> rows = rows(startMain("token", null));
		assertTrue(rows.contains("系统设置云同步"));
		assertFalse(rows.contains("新版系统设置云同步"));
	}

	@Test
	public void startWithAccountFetchesToken()
	{
		Activity any = Robolectric.setupActivity(Activity.class);
		// The account carries a stored token, which MainActivity fetches asynchronously through
		// AccountManager, hence the waitFor below.
		AccountManager.get(any).setAuthToken(addSystemAccount(any, "用户", "123456", "13800000000", "1"), DAuth.ACCOUNT_TYPE, "stored");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows(main).size() == MAIN_ROWS.size());
		assertEquals("stored", DAuth.getInstance().getAuthToken());
		assertTrue(spoken().contains("云服务主界面"));
	}

	@Test
	public void uriPicksThePage()
	{
		// The identify value is empty. The reply's token is one the server knows, so the info page
		// can load the account.
		JSONObject reply = registerOnServer("13900000001", "123456", "");
		MainActivity info = startMain(reply.getString("token"), Uri.parse("elvatorcloud://info"));
		waitFor(() -> rows(info).size() > 0);
		assertTrue(rows(info).contains("用户名,13900000001"));
		// A token the server does not know makes the info page speak the expired-login message and
		// finish.
		MainActivity expired = startMain("expired", Uri.parse("elvatorcloud://info"));
		waitFor(expired::isFinishing);
		assertTrue(spoken().contains("登录已失效,请重新登录"));
		// The sync pages add their backup command row before the backup list returns, so these
		// checks need no wait.
		assertTrue(rows(startMain("t", Uri.parse("elvatorcloud://synccontact"))).contains("备份联系人到云端"));
		assertTrue(rows(startMain("t", Uri.parse("elvatorcloud://syncnote"))).contains("备份记事到云端"));
		assertEquals("当前密码,未输入", rows(startMain("t", Uri.parse("elvatorcloud://password"))).get(0));
		// An unknown page falls back to the main list and starts no other activity.
		MainActivity other = startMain("t", Uri.parse("elvatorcloud://other"));
		assertEquals(MAIN_ROWS, rows(other));
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void syncRowStartsTheAppOrOffersTheInstall()
	{
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName notes = new ComponentName("com.elvator.notepad", "com.elvator.notepad.Sync");
		pm.addActivityIfNotPresent(notes);
		// The notes app is found through this action and category; its sync activity receives the
		// token as an extra.
		IntentFilter filter = new IntentFilter("android.intent.action.ELVATOR.SYNC");
		filter.addCategory("android.intent.category.ELVATOR.SYNC");
		pm.addIntentFilterForActivity(notes, filter);
		MainActivity main = startMain("token", null);
		// Consumes the startup helper's launch first, so the next started activity checked below
		// is the one the click causes.
		shadowOf(main).getNextStartedActivityForResult();

		click(main, "记事本云同步");
		Intent sync = shadowOf(main).getNextStartedActivity();
		assertEquals(notes, sync.getComponent());
		assertEquals("token", sync.getStringExtra("token"));

		click(main, "记账本云同步");
		// With neither the accounting app nor the market installed, the row only speaks an install
		// hint.
		assertTrue(spoken().contains("您还没有安装最新的记账本,请在晨星市场中进行下载安装"));

		PackageInfo market = new PackageInfo();
		market.packageName = DAuth.MARKET_PACKAGE;
		pm.installPackage(market);
		click(main, "记账本云同步");
		// With the market present a confirm dialog opens; accepting it starts the market details
		// page for the accounting package.
		answer(true);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(DAuth.MARKET_PACKAGE, download.getPackage());
		assertEquals("market://details?id=com.elvator.accounting", download.getDataString());
	}

	@Test
	public void logoutRemovesTheAccount()
	{
		MainActivity main = startMain("token", null);
		click(main, "退出账户");
		answer(true);
		// Logout completes asynchronously, so the test waits before checking that the account and
		// token are gone.
		waitFor(main::isFinishing);
		assertEquals(0, AccountManager.get(main).getAccountsByType(DAuth.ACCOUNT_TYPE).length);
		assertNull(DAuth.getInstance().getAuthToken());
		assertTrue(spoken().contains("退出账户成功"));
	}

	@Test
	public void tokenFailureStillOpensMainList()
	{
		Activity any = Robolectric.setupActivity(Activity.class);
		addSystemAccount(any, "用户", "123456", "13800000000", "1");
		// The next AccountManager response fails authentication, so the token fetch fails; the
		// main list must still appear, with a connection message and no login.
		shadowOf(AccountManager.get(any)).setAuthenticationErrorOnNextResponse(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows(main).size() == MAIN_ROWS.size());
		assertTrue(spoken().contains("无法连接到云服务器, 请稍后再试"));
		assertFalse(DAuth.getInstance().isLogin());
	}
}
