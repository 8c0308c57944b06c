/*
 * Turns epoch milliseconds into date strings with Chinese patterns, and byte counts into short
 * sizes.
 */
package com.elvator.support.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and sizes as the screens read them out.
 */
public class Formatter
{
	public static String formatDate(long time)
	{
		return format("yyyy年M月d日", time);
	}

	public static String formatDateTime(long time)
	{
		return format("yyyy年M月d日 HH:mm", time);
	}

	public static String formatShortDateTime(long time)
	{
		return format("M月d日 HH:mm", time);
	}

	/**
	 * Below 1024 the exact count is kept; otherwise one decimal place is used, so 1536 gives
	 * "1.5K" and 3145728 gives "3.0M".
	 */
	public static String formatSize(long bytes)
	{
		if (bytes < 1024)
		{
			return bytes + "字节";
		}
		if (bytes < 1024 * 1024)
		{
			return String.format(Locale.CHINA, "%.1fK", bytes / 1024.0);
		}
		return String.format(Locale.CHINA, "%.1fM", bytes / 1024.0 / 1024.0);
	}

	/**
	 * A new SimpleDateFormat is built on each call, so no formatter is shared; the default time
	 * zone applies.
	 */
	static String format(String pattern, long time)
	{
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
