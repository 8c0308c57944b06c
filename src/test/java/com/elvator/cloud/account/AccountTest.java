/*
 * Robolectric tests drive the account screens of MainActivity against a local server. Each test
 * registers a fresh login, opens the main list with that login's token, clicks rows by their
 * visible text, and then checks three things: the rows shown, the lines spoken and the account the
 * server returns afterwards. The fields login and token are set by main and read by self and by
 * direct server calls, so main (or center, which calls it) must run first. Every test uses its own
 * phone number, so the accounts the tests register stay distinct.
 */
package com.elvator.cloud.account;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.cloud.AppTestBase;
import com.elvator.cloud.MainActivity;
import com.elvator.cloud.R;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.common.CommandItem;
import com.elvator.support.Fusion;
import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.DeviceFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase
{
	/**
	 * Login registered by the latest main call; tests that log in through the server API reuse it.
	 */
	String login;
	String token;

	/** The main list of a new account, logged in. */
	MainActivity main(String login)
	{
		this.login = login;
		// Registers with password 123456 and an empty identity number. The reply's token is kept
		// so that startMain and self act as this account.
		token = registerOnServer(login, "123456", "").getString("token");
		return startMain(token, null);
	}

	/** The person center of a new account. */
	MainActivity center(String login)
	{
		MainActivity main = main(login);
		// The center fills its rows only after fetching the account, so the wait keeps later
		// clicks from landing on the main list.
		click(main, "个人中心");
		waitFor(() -> rows(main).contains("修改个人信息"));
		return main;
	}

	DMAccount self()
	{
		// Reads the account back from the server by token, so assertions see what was actually
		// saved rather than the screen's copy.
		return JSON.parseObject(call("api/auth/self.do", "token", token).getString("account"), DMAccount.class);
	}

	@Test
	public void personCenterRows()
	{
		MainActivity main = center("13922220001");
		assertEquals(Arrays.asList("修改个人信息", "修改密码", "消费记录,钻石的获得和消费", "安全日志"), rows(main));
		assertTrue(spoken().contains("获取账户信息成功"));
	}

	@Test
	public void editAccountSavesWithThePassword()
	{
		MainActivity main = center("13922220002");
		click(main, "修改个人信息");
		waitFor(() -> rows(main).contains("保存修改"));
		// A new account shows values derived from the login, 20 diamonds, and descriptive text for
		// unset fields instead of blanks.
		assertEquals(Arrays.asList("用户名,13922220002", "昵称,昵称13922220002", "真实姓名,用户13922220002", "联系电话,未输入",
				"身份证号码,没有提供身份证或者身份证号码格式错误", "性别,保密", "个性签名,未输入", "钻石,20", "保存修改"), rows(main));
		click(main, "用户名");
		click(main, "昵称");
		type("新昵称");
		click(main, "身份证号码");
		// This number fails the check-digit rule and is spoken as an error. The next one, ending
		// in X, passes into the same editor.
		type("110105194912310021");
		assertTrue(spoken().contains("身份证号码校验位错误"));
		type("11010519491231002X");
		click(main, "性别");
		click(main, "男");
		// A valid identity number is shown as its first six digits followed by 隐藏.
		assertTrue(rows(main).containsAll(Arrays.asList("昵称,新昵称", "身份证号码,110105隐藏", "性别,男")));
		click(main, "保存修改");
		// Saving prompts for the current password before anything is sent; 123456 is the
		// registered one.
		type("123456");
		waitForSpeech("保存账户信息成功");
		assertTrue(rows(main).contains("修改个人信息"));

		DMAccount saved = self();
		assertEquals("新昵称", saved.getNickname());
		assertEquals("11010519491231002X", saved.getIdentify());
		// The 20 diamonds given at registration drop to 10 after this save.
		assertEquals(10, saved.getDiamond());
		click(main, "修改个人信息");
		waitFor(() -> rows(main).contains("身份证号码,110105隐藏"));
		click(main, "身份证号码");
		// Once a valid identity number is stored, its row no longer opens an editor and points to
		// customer service instead.
		assertTrue(spoken().contains("您已经设置了合法的身份证信息,如果需要修改身份证,请联系我们的客服人员进行修改"));
	}

	@Test
	public void editAccountRules()
	{
		MainActivity main = main("13922220003");
		// self parses a new object from the server reply, so lowering it to 9 diamonds changes
		// only what the fragment sees, not the server.
		DMAccount poor = self();
		poor.setDiamond(9);
		AccountEditFragment edit = new AccountEditFragment(main, poor);
		main.enter(edit);
		click(main, "昵称");
		// With 9 diamonds the nickname row refuses to open.
		assertTrue(spoken().contains("您当前的钻石不够修改昵称"));
		// A right fling starts the same save as the 保存修改 row. The wrong password 654321 keeps the
		// edit screen open.
		edit.onRightFling();
		type("654321");
		waitForSpeech("密码错误,无法保存修改");
		assertTrue(rows(main).contains("保存修改"));
		poor.setNickname("");
		click(main, "保存修改");
		// An empty nickname is rejected with a toast as soon as the save is clicked.
		assertEquals("您必须输入您的昵称", ShadowToast.getTextOfLatestToast());
		poor.setNickname("昵称");
		// With no active network the save stops at the connectivity check and shows a toast.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(main, "保存修改");
		assertEquals("您当前似乎没有可用的网络,请打开数据网络后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordChecksThenSends()
	{
		MainActivity main = center("13922220004");
		click(main, "修改密码");
		set(main, "新密码", "abcdef");
		set(main, "再输入一次新密码", "abcdeg");
		// Mismatched new passwords are caught on the device before any request.
		click(main, "确认修改");
		assertTrue(spoken().contains("您两次输入的新密码不相同"));
		set(main, "再输入一次新密码", "abcdef");
		set(main, "当前密码", "abcdef");
		click(main, "确认修改");
		// A new password equal to the current one is also refused locally.
		assertTrue(spoken().contains("您输入的新密码和旧密码相同"));
		set(main, "当前密码", "123456");
		click(main, "确认修改");
		waitForSpeech("修改密码成功");
		// A successful change also rewrites the password stored in the system account of type
		// DAuth.ACCOUNT_TYPE.
		assertEquals("abcdef", AccountManager.get(main).getPassword(AccountManager.get(main).getAccountsByType(DAuth.ACCOUNT_TYPE)[0]));
		assertTrue(rows(main).contains("修改个人信息"));
		// The server accepts the new password, so the change really reached it.
		assertEquals(200, call("api/auth/login.do", "loginname", login, "passwd", "abcdef").getIntValue("code"));
	}

	@Test
	public void changePasswordLeavesAfterAFailedReply()
	{
		MainActivity main = center("13922220005");
		click(main, "修改密码");
		// Confirming with every field blank reports the empty new password first.
		click(main, "确认修改");
		assertTrue(spoken().contains("您输入的新密码为空"));
		set(main, "当前密码", "000000");
		set(main, "新密码", "abcdef");
		set(main, "再输入一次新密码", "abcdef");
		click(main, "确认修改");
		// A rejection from the server still closes the password screen and returns to the center.
		waitForSpeech("当前密码错误");
		assertTrue(rows(main).contains("修改个人信息"));
	}

	/**
	 * Opens the editor of the row with the given label and types text into it.
	 */
	static void set(MainActivity main, String row, String text)
	{
		click(main, row);
		type(text);
	}

	@Test
	public void consumeRecordsAreListed()
	{
		MainActivity main = center("13922220006");
		click(main, "消费记录");
		// A new account has exactly one diamond record: the 20 given at registration.
		waitForSpeech("您共有1条钻石记录");
		assertEquals(1, rows(main).size());
		assertTrue(rows(main).get(0).startsWith("注册获得20钻石,"));
		assertTrue(rows(main).get(0).endsWith(",注册赠送钻石"));
	}

	@Test
	public void secureRecordsShowTheirPlace()
	{
		MainActivity main = center("13922220007");
		// Logging in again with a device description adds a second security log entry, and that
		// entry is listed first.
		call("api/auth/login.do", "loginname", login, "passwd", "123456", "device",
				"{\"vendorName\":\"V\",\"model\":\"M\",\"apiName\":\"15\",\"latitude\":39.9,\"longitude\":116.4}");
		click(main, "安全日志");
		waitForSpeech("您共有2条安全日志");
		assertTrue(rows(main).get(0).endsWith(",V/M"));
		click(main, rows(main).get(0));
		// The detail screen of an entry has five rows; the first, second and last are checked.
		waitFor(() -> rows(main).size() == 5);
		assertEquals("操作设备,V/M", rows(main).get(0));
		assertEquals("安卓版本,15", rows(main).get(1));
		// Coordinates are shown with four decimals, labelled north and east.
		assertEquals("操作位置,北纬39.9000度,东经116.4000度附近", rows(main).get(4));
		main.back();
		click(main, rows(main).get(1));
		// The older entry, made without a device description, has no location.
		assertEquals("操作位置,没有定位信息", rows(main).get(4));
	}

	@Test
	public void bindAndUnbindTheDevice()
	{
		MainActivity main = main("13922220008");
		PersonalCenterFragment center = new PersonalCenterFragment(main, self());
		main.enter(center);
		// The command items are handed to the fragment directly rather than clicked, and
		// answer(true) confirms the prompt that follows.
		center.onCmdItemClicked(new CommandItem(R.string.item_bind_device, "", null));
		answer(true);
		waitForSpeech("绑定您的手机成功");
		DeviceFeature device = DeviceFeature.getInstance();
		// Binding stores this device's MAC both in the fragment's account and on the server;
		// unbinding clears both.
		assertNotNull(center.account.getMac());
		assertEquals(device.getMac(), center.account.getMac());
		assertEquals(device.getMac(), self().getMac());
		center.onCmdItemClicked(new CommandItem(R.string.item_unbind_device, "", null));
		answer(true);
		waitForSpeech("解除绑定手机成功");
		assertNull(center.account.getMac());
		assertNull(self().getMac());

		AccountServiceFragment service = new AccountServiceFragment(main, self());
		main.enter(service);
		// With an invalid token the bind from the service screen fails with a re-login message,
		// and the local account gets no MAC.
		DAuth.getInstance().setAuthToken("expired");
		service.onCmdItemClicked(new CommandItem(R.string.item_bind_device, "", null));
		answer(true);
		waitForSpeech("登录已失效,请重新登录");
		assertNull(service.account.getMac());
	}

	@Test
	public void selfServiceRows()
	{
		MainActivity main = main("13922220009");
		main.enter(new AccountServiceFragment(main, self()));
		// The self-service list is the personal center without the edit row.
		assertEquals(Arrays.asList("修改密码", "消费记录,钻石的获得和消费", "安全日志"), rows(main));
		click(main, "消费记录");
		waitFor(() -> rows(main).size() == 1 && rows(main).get(0).startsWith("注册获得20钻石"));
		main.back();
		click(main, "修改密码");
		// The password screen opens with the current password unset.
		assertEquals("当前密码,未输入", rows(main).get(0));
	}

	@Test
	public void accountPagesReportServerFailures()
	{
		MainActivity main = main("13922220011");
		// Only the app's token is made invalid, so the center fetch fails and the main list stays.
		DAuth.getInstance().setAuthToken("expired");
		click(main, "个人中心");
		waitForSpeech("登录已失效,请重新登录");
		assertTrue(rows(main).contains("个人中心"));
		// self still uses the token from registration, so the center can be entered with real
		// account data.
		main.enter(new PersonalCenterFragment(main, self()));
		// Loopback port 1 makes the record and log requests fail to connect. The finally block
		// restores the local server's port so later tests can reach it.
		System.setProperty(Fusion.SERVER_SETTING, "http://127.0.0.1:1/");
		try
		{
			click(main, "消费记录");
			waitForSpeech("获取消费记录失败,无法连接服务器");
			click(main, "安全日志");
			waitForSpeech("获取用户日志失败,无法连接服务器");
		}
		finally
		{
			System.setProperty(Fusion.SERVER_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
		}
		// Failed fetches leave the personal center showing.
		assertTrue(rows(main).contains("修改个人信息"));
	}

	@Test
	public void customerServiceDials()
	{
		MainActivity main = main("13922220010");
		main.enter(new CustomerServiceFragment(main));
		click(main, "客服电话");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The customer service row starts a dial intent, which does not place the call itself,
		// with the number as a tel: URI.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
