package com.elvator.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.elvator.common.SpeechManager;

import java.util.Collection;

/**
 * Helpers shared by every screen: emptiness checks, speech, toasts, the network state and the
 * server address.
 */
public class Fusion
{
	/**
	 * The setting that points every server URL at one base address, such as
	 * http://127.0.0.1:8080/. Unset, the URL is built from the host the caller gives.
	 */
	public static final String SERVER_SETTING = "elvator.server";

	/**
	 * Null, an empty text or an empty collection counts as empty.
	 */
	public static boolean isEmpty(Object o)
	{
		if (o == null)
		{
			return true;
		}
		if (o instanceof CharSequence)
		{
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection)
		{
			return ((Collection<?>) o).isEmpty();
		}
		return false;
	}

	/**
	 * Queues the text after what is being spoken.
	 */
	public static void syncTTS(String text)
	{
		if (!isEmpty(text))
		{
			SpeechManager.getInstance().speak(text);
		}
	}

	/**
	 * Interrupts what is being spoken and speaks the text at once.
	 */
	public static void syncForceTTS(String text)
	{
		if (!isEmpty(text))
		{
			SpeechManager.getInstance().speakNow(text);
		}
	}

	public static void toast(Context context, String text)
	{
		if (!isEmpty(text))
		{
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The ConnectivityManager type of the active network (0 mobile, 1 wifi, ...), or -1 when no
	 * network is connected.
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			return -1;
		}
		return info.getType();
	}

	/**
	 * host is the server's host and base path, such as "cloud.example/service/", path the API
	 * path below it.
	 */
	public static String getURL(String host, String path)
	{
		String server = System.getProperty(SERVER_SETTING);
		if (!isEmpty(server))
		{
			return server.endsWith("/") ? server + path : server + "/" + path;
		}
		return "http://" + host + path;
	}
}
