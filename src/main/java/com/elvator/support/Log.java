package com.elvator.support;

/**
 * Debug log of the shared library. Debug and info lines are written only while debug is on.
 */
public class Log
{
	private static final String TAG = "elvator";

	public static boolean debug = false;

	public static void d(String msg)
	{
		d(TAG, msg);
	}

	public static void d(String tag, String msg)
	{
		if (debug)
		{
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg)
	{
		if (debug)
		{
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg)
	{
		e(TAG, msg);
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
