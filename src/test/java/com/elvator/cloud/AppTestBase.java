/*
 * Base for the Robolectric tests. One CloudServer per test class starts on a free port, and the
 * Fusion server setting points at it. The auth token is cleared before each test and dialogs are
 * reset after it. Helpers read the rows of the android.R.id.list view and the text spoken by the
 * last TextToSpeech, click rows, answer dialogs and post requests straight to the server. Requests
 * run on other threads, so tests poll with waitFor, which keeps draining the main looper.
 */
package com.elvator.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.auth.DAuth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs every test against the cloud server stand-in, and reads what the app shows and speaks.
 */
public abstract class AppTestBase
{
	protected static CloudServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the server pick a free port; the actual port is read back with getPort.
		server = CloudServer.start(0);
		// Fusion.getURL uses this property in place of the host passed to it, as
		// RulesTest.serverUrls checks, so app requests reach the local server.
		System.setProperty(Fusion.SERVER_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
		System.clearProperty(Fusion.SERVER_SETTING);
	}

	@Before
	public void clearToken()
	{
		// DAuth is a singleton shared by all tests, so a token left by one test would otherwise
		// carry into the next.
		DAuth.getInstance().setAuthToken(null);
	}

	@After
	public void resetDialogs()
	{
		ShadowDialog.reset();
	}

	/** Runs the main looper until the condition holds (requests run on their own threads). */
	protected static void waitFor(BooleanSupplier condition)
	{
		// Allows 15 seconds in all. The condition is checked after each idle, so a condition
		// already true returns without sleeping.
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			// Fails the test once the deadline has passed, after one last check of the condition.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	protected static List<String> spoken()
	{
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Returns an empty list when nothing has created a TextToSpeech yet.
		return tts == null ? new ArrayList<String>() : shadowOf(tts).getSpokenTextList();
	}

	protected static void waitForSpeech(String text)
	{
		waitFor(() -> spoken().contains(text));
	}

	protected static List<String> rows(Activity activity)
	{
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yields no rows instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			rows.add(((ListItem) adapter.getItem(i)).getText());
		}
		return rows;
	}

	/** Clicks the first row whose text starts with the given text. */
	protected static void click(Activity activity, String start)
	{
		ListView list = activity.findViewById(android.R.id.list);
		List<String> rows = rows(activity);
		for (int i = 0; i < rows.size(); i++)
		{
			if (rows.get(i).startsWith(start))
			{
				// Goes through the list's item click listener, as a tap would, with the position
				// also passed as the id; the idle afterwards runs what the click posted.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + start + " in " + rows);
	}

	/** Answers the latest confirm dialog. */
	protected static void answer(boolean ok)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// button1 is the positive button and button2 the negative one.
		dialog.findViewById(ok ? android.R.id.button1 : android.R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the latest input dialog and confirms. */
	protected static void type(String text)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		answer(true);
	}

	/** MainActivity with a system account and the token in the authtoken extra. */
	public static MainActivity startMain(String token, Uri uri)
	{
		// The account is added through a throwaway activity before MainActivity is built, so it
		// already exists when MainActivity starts.
		addSystemAccount(Robolectric.setupActivity(Activity.class), "用户", "123456", "13800000000", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("authtoken", token);
		intent.setData(uri);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Registers an account on the server stand-in; returns its reply (code, token, account). */
	protected static JSONObject registerOnServer(String login, String passwd, String identify)
	{
		JSONObject account = new JSONObject();
		account.put("login", login);
		account.put("passwd", passwd);
		account.put("nickname", "昵称" + login);
		account.put("name", "用户" + login);
		account.put("identify", identify);
		// The account goes as a JSON string in the accountJSON header.
		return call("api/auth/register.do", "accountJSON", account.toJSONString());
	}

	/** Posts to the server stand-in with the given header pairs. */
	protected static JSONObject call(String path, String... headers)
	{
		try
		{
			// The host is empty; the server property set in startServer supplies the address.
			HttpRequest request = HttpRequest.post(Fusion.getURL("", path));
			// Headers come as name and value pairs, so an odd count fails on the missing value;
			// each value is URL-encoded as UTF-8.
			for (int i = 0; i < headers.length; i += 2)
			{
				request.header(headers[i], URLEncoder.encode(headers[i + 1], "UTF-8"));
			}
			return JSON.parseObject(request.body());
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	protected static Account addSystemAccount(Activity activity, String name, String password, String login, String vu)
	{
		// The login and vu values go in the account's user data bundle.
		Account account = new Account(name, DAuth.ACCOUNT_TYPE);
		android.os.Bundle data = new android.os.Bundle();
		data.putString("login", login);
		data.putString("vu", vu);
		AccountManager.get(activity).addAccountExplicitly(account, password, data);
		return account;
	}
}
