package com.elvator.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Offers, once, to put an app into the phone's quick start menu. The question is a DialogActivity
 * started for request code 1000; the activity hands a RESULT_OK back to onResultOk.
 */
public class StartupHelper
{
	public static final int REQUEST_CODE = 1000;

	private final String appName;
	private final String key;
	private final Activity activity;
	private final SharedPreferences preferences;

	public StartupHelper(String appName, String key, Activity activity)
	{
		this.appName = appName;
		this.key = key;
		this.activity = activity;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public void start()
	{
		if (preferences.getBoolean("startup_asked_" + key, false))
		{
			return;
		}
		preferences.edit().putBoolean("startup_asked_" + key, true).apply();
		Intent intent = new Intent(activity, DialogActivity.class);
		intent.putExtra("PromptString", "是否将" + appName + "加入快捷启动菜单?");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void onResultOk()
	{
		preferences.edit().putBoolean("startup_menu_" + key, true).apply();
		SpeechManager.getInstance().speak(appName + "已加入快捷启动菜单");
	}
}
