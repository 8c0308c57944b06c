package com.elvator.common;

import android.content.Context;

public class PackageUtil
{
	/**
	 * The version code of an installed package, or 0 when it is not installed.
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
