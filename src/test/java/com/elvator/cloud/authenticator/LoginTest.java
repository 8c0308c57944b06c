/*
 * Robolectric tests cover AuthenticatorActivity and ElvatorAccountAuthenticator against a local
 * server. The tests register accounts on the server and drive the login, register, help and
 * password-reset screens by row text. They then check the system account written to
 * AccountManager, the result set on the activity, and the bundles the authenticator returns. start
 * builds the activity from an intent whose extras choose the mode, set opens a row and types into
 * it, and systemAccount reads back the first account of DAuth.ACCOUNT_TYPE.
 */
package com.elvator.cloud.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.cloud.AppTestBase;
import com.elvator.cloud.MainActivity;
import com.elvator.support.Fusion;
import com.elvator.support.auth.DAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase
{
	static AuthenticatorActivity start(Intent intent)
	{
		// setClass supplies the component, so callers only pass the extras that pick the mode.
		intent.setClass(RuntimeEnvironment.getApplication(), AuthenticatorActivity.class);
		// setup runs the activity through create, start and resume, so its rows exist on return.
		return Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
	}

	static void set(Activity activity, String row, String text)
	{
		click(activity, row);
		type(text);
	}

	static Account systemAccount(Activity activity)
	{
		// Indexing [0] throws when no account of the type exists, so this is called only after a
		// login, a registration or addSystemAccount.
		return AccountManager.get(activity).getAccountsByType(DAuth.ACCOUNT_TYPE)[0];
	}

	@Test
	public void loginAddsTheSystemAccountAndOpensMain()
	{
		registerOnServer("13911110001", "123456", "");
		// jumpToMain makes a successful login also start MainActivity.
		AuthenticatorActivity login = start(new Intent().putExtra("jumpToMain", true));
		set(login, "用户名", "13911110001");
		set(login, "密码", "123456");
		// The password row shows only that a password was entered, never its text.
		assertEquals(Arrays.asList("用户名,13911110001", "密码,已输入", "登录", "忘记密码,使用身份证号码重置密码", "帮助"), rows(login));
		click(login, "登录");
		// The activity finishes once the login reply has been handled.
		waitFor(login::isFinishing);

		Account account = systemAccount(login);
		// The system account is named by the server's real name. The login and vu go into its user
		// data, and the login is also saved in default shared preferences.
		assertEquals("用户13911110001", account.name);
		assertEquals("13911110001", AccountManager.get(login).getUserData(account, "login"));
		assertNotNull(AccountManager.get(login).getUserData(account, "vu"));
		assertEquals("13911110001", PreferenceManager.getDefaultSharedPreferences(login).getString("login", null));
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity receives a non-empty auth token, and the result returned to AccountManager
		// names the account type.
		assertFalse(Fusion.isEmpty(main.getStringExtra(AccountManager.KEY_AUTHTOKEN)));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(DAuth.ACCOUNT_TYPE, shadowOf(login).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
	}

	@Test
	public void loginReportsWhatIsWrong()
	{
		registerOnServer("13911110002", "123456", "");
		AuthenticatorActivity login = start(new Intent());
		click(login, "登录");
		// An empty user name is caught locally, before any request.
		assertTrue(spoken().contains("用户名不能为空"));
		set(login, "用户名", "139");
		// Three characters is below the 6 to 20 limit, so the input is refused. The full number is
		// then typed into the same editor.
		assertTrue(spoken().contains("输入长度限制为6到20个字符"));
		type("13911110002");
		click(login, "登录");
		assertTrue(spoken().contains("密码不能为空"));
		set(login, "密码", "654321");
		click(login, "登录");
		// The server rejects the wrong password and the screen stays open.
		waitForSpeech("密码错误");
		// With no active network the login stops with a toast, and the activity does not finish.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(login, "登录");
		assertEquals("您当前似乎没有可用的网络,请打开数据网络后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void severalAccountsArePicked()
	{
		registerOnServer("13911110003", "123456", "");
		// Registering the same phone number twice gives two cloud accounts under one login.
		JSONObject second = registerOnServer("13911110003", "123456", "");
		// Logging in once to the second account by uid gives it a previous login to show.
		call("api/auth/login.do", "loginname", "13911110003", "passwd", "123456", "uid", second.getJSONObject("account").getString("id"));
		AuthenticatorActivity login = start(new Intent());
		set(login, "用户名", "13911110003");
		set(login, "密码", "123456");
		click(login, "登录");
		// With several accounts the login lists them, numbered from 1, instead of finishing.
		waitFor(() -> rows(login).size() == 2);
		assertTrue(spoken().contains("您名下有2个云账户可以使用,请选择一个进行登录"));
		assertTrue(rows(login).get(1).startsWith("云账户2,注册日期:"));
		assertTrue(rows(login).get(1).contains(",已开通云服务,上次登录:"));
		click(login, "云账户2");
		waitFor(login::isFinishing);
		// The vu of the chosen account is what ends up in the system account.
		assertEquals(second.getJSONObject("account").getString("vu"), AccountManager.get(login).getUserData(systemAccount(login), "vu"));
	}

	@Test
	public void helpListsTheFaq()
	{
		AuthenticatorActivity login = start(new Intent());
		click(login, "帮助");
		assertEquals("如何登录云服务?", rows(login).get(0));
		click(login, "如何登录云服务?");
		assertTrue(spoken().contains("在登录界面输入您注册时使用的手机号码和密码, 然后点击登录。"));
	}

	@Test
	public void registerChecksTheFieldsThenLogsIn()
	{
		Bundle extra = new Bundle();
		// The register flag inside extraBundle opens the registration screen instead of the login.
		extra.putBoolean("register", true);
		extra.putString("applicant", "com.elvator.cloud");
		AuthenticatorActivity register = start(new Intent().putExtra("extraBundle", extra));
		click(register, "立即注册");
		// Each toast below reports the first failing check, in this order: user name, phone-number
		// form, matching passwords, identity number.
		assertEquals("您必须填写用户名", ShadowToast.getTextOfLatestToast());
		set(register, "用户名", "abc1234");
		click(register, "立即注册");
		// abc1234 fits the length limit but is not a phone number, so it is refused.
		assertEquals("请使用手机号码作为用户名", ShadowToast.getTextOfLatestToast());
		set(register, "用户名", "13911110004");
		set(register, "密码", "123456");
		set(register, "确认密码", "1234567");
		set(register, "昵称", "小明");
		click(register, "立即注册");
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		set(register, "确认密码", "123456");
		click(register, "立即注册");
		assertEquals("请输入您的身份证号码,方便以后重置您的密码", ShadowToast.getTextOfLatestToast());
		set(register, "身份证号码", "11010519491231002X");
		set(register, "个性签名", "热爱生活");
		click(register, "性别");
		click(register, "女");
		assertTrue(rows(register).contains("性别,女"));
		assertTrue(rows(register).contains("个性签名,热爱生活"));
		click(register, "立即注册");
		// Success finishes the activity and stores the typed password in the new system account.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", AccountManager.get(register).getPassword(systemAccount(register)));
		JSONObject self = call("api/auth/login.do", "loginname", "13911110004", "passwd", "123456");
		// The gender chosen as 女 reaches the server as FEMALE.
		assertEquals("FEMALE", self.getJSONObject("account").getString("gender"));
	}

	@Test
	public void passwordResetOfOneOrSeveralAccounts()
	{
		registerOnServer("13911110005", "123456", "11010519491231002X");
		AuthenticatorActivity login = start(new Intent());
		click(login, "忘记密码");
		set(login, "用户名", "13911110005");
		set(login, "身份证号码", "110105194912310021");
		click(login, "重置密码");
		// The number with the wrong check digit does not match the registered one, so the reset is
		// refused.
		waitForSpeech("身份证号码不正确");
		set(login, "身份证号码", "11010519491231002X");
		click(login, "重置密码");
		// The reset asks for confirmation before it is sent.
		waitFor(() -> spoken().contains("您的密码将重置为身份证后六位,您确定开始重置吗"));
		answer(true);
		waitForSpeech("密码已重置为身份证后六位");
		assertEquals("密码已重置为身份证后六位", ShadowToast.getTextOfLatestToast());
		// The password becomes the last six characters of the identity number: 11010519491231002X
		// gives 31002X.
		assertEquals(200, call("api/auth/login.do", "loginname", "13911110005", "passwd", "31002X").getIntValue("code"));

		// A second account with the same login and identity number makes the next reset list both
		// accounts to choose from.
		registerOnServer("13911110005", "123456", "11010519491231002X");
		click(login, "重置密码");
		waitFor(() -> rows(login).size() == 2);
		click(login, "云账户2");
		answer(true);
		// Success of the second reset is shown by the same message being spoken again, later than
		// the first.
		waitFor(() -> spoken().lastIndexOf("密码已重置为身份证后六位") > spoken().indexOf("密码已重置为身份证后六位"));
	}

	@Test
	public void reloginReplacesTheStoredPassword()
	{
		JSONObject reply = registerOnServer("13911110006", "654321", "");
		// Any activity serves as the context for AccountManager and the authenticator.
		Activity any = Robolectric.setupActivity(Activity.class);
		// The system account holds 123456 while the server has 654321, so the stored password no
		// longer works.
		Account account = addSystemAccount(any, "老用户", "123456", "13911110006", reply.getJSONObject("account").getString("vu"));
		// The username extra opens re-login, with the name fixed and the password left empty.
		AuthenticatorActivity relogin = start(new Intent().putExtra("username", account.name));
		assertEquals("用户名,老用户", rows(relogin).get(0));
		click(relogin, "登录");
		assertTrue(spoken().contains("您必须输入的密码进行登录"));
		set(relogin, "密码", "654321");
		click(relogin, "登录");
		waitFor(relogin::isFinishing);
		// A successful re-login replaces the stored password with the one typed.
		assertEquals("654321", AccountManager.get(any).getPassword(account));
	}

	@Test
	public void authenticatorLogsInWithTheStoredPassword()
	{
		JSONObject reply = registerOnServer("13911110007", "123456", "");
		Activity any = Robolectric.setupActivity(Activity.class);
		Account account = addSystemAccount(any, "用户", "123456", "13911110007", reply.getJSONObject("account").getString("vu"));
		// Binding the service returns a binder.
		assertNotNull(Robolectric.setupService(AuthenticationService.class).onBind(new Intent()));
		ElvatorAccountAuthenticator authenticator = new ElvatorAccountAuthenticator(any);

		// addAccount does not log in; it returns an intent that opens AuthenticatorActivity.
		Bundle added = authenticator.addAccount(null, DAuth.ACCOUNT_TYPE, null, null, new Bundle());
		assertEquals(AuthenticatorActivity.class.getName(),
				((Intent) added.getParcelable(AccountManager.KEY_INTENT)).getComponent().getClassName());

		// getAuthToken logs in with the stored password. It fills the bundle with the token, the
		// type, the account JSON and a result text.
		Bundle token = authenticator.getAuthToken(null, account, DAuth.ACCOUNT_TYPE, new Bundle());
		assertFalse(Fusion.isEmpty(token.getString(AccountManager.KEY_AUTHTOKEN)));
		assertEquals(DAuth.ACCOUNT_TYPE, token.getString(AccountManager.KEY_ACCOUNT_TYPE));
		assertEquals("13911110007", JSON.parseObject(token.getString("account")).getString("login"));
		assertEquals("登录成功", token.getString("result"));
		// No features are reported, even for an empty list.
		assertFalse(authenticator.hasFeatures(null, account, new String[0]).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
	}

	@Test
	public void authenticatorFailures()
	{
		JSONObject reply = registerOnServer("13911110008", "123456", "");
		Activity any = Robolectric.setupActivity(Activity.class);
		// The stored password 000000 is not the one registered on the server.
		Account account = addSystemAccount(any, "用户", "000000", "13911110008", reply.getJSONObject("account").getString("vu"));
		ElvatorAccountAuthenticator authenticator = new ElvatorAccountAuthenticator(any);

		// A token type other than DAuth.ACCOUNT_TYPE is refused with an error message and no
		// login.
		assertEquals("invalid authTokenType", authenticator.getAuthToken(null, account, "other", new Bundle())
				.getString(AccountManager.KEY_ERROR_MESSAGE));
		// A wrong stored password yields an intent back to the login screen, carrying the user
		// name and the reason.
		Intent relogin = authenticator.getAuthToken(null, account, DAuth.ACCOUNT_TYPE, new Bundle()).getParcelable(AccountManager.KEY_INTENT);
		assertEquals("用户", relogin.getStringExtra("username"));
		assertEquals("密码错误,请重新登录", relogin.getStringExtra("reason"));

		Account unknown = addSystemAccount(any, "别人", "123456", "13900009999", "0");
		// A login the server does not know gets a result text instead of an intent.
		assertEquals("账户不存在", authenticator.getAuthToken(null, unknown, DAuth.ACCOUNT_TYPE, new Bundle()).getString("result"));
		// Loopback port 1 makes the login fail to connect. The finally block restores the local
		// server's port so later tests are unaffected.
		System.setProperty(Fusion.SERVER_SETTING, "http://127.0.0.1:1/");
		try
		{
			assertEquals("无法连接到云服务器, 请稍后再试",
					authenticator.getAuthToken(null, account, DAuth.ACCOUNT_TYPE, new Bundle()).getString("result"));
		}
		finally
		{
			System.setProperty(Fusion.SERVER_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
		}
	}
}
