/*
 * Maps each app whose data can be synced to four values: a label string resource, an app-name
 * string resource, the SyncType it syncs and the Android package that owns the data. Callers read
 * these through the getters, and the values never change after construction.
 */
package com.elvator.cloud.enumerate;

import com.elvator.cloud.R;
import com.elvator.support.auth.sync.SyncType;

public enum SyncApp {
	CONTACT(R.string.item_list_sync_contact, R.string.item_list_app_contact, SyncType.SYNC_CONTACT, "com.elvator.phonepackage"),
	NOTEPAD(R.string.item_list_sync_note, R.string.item_list_app_note, SyncType.SYNC_NOTE, "com.elvator.notepad"),
	ACCOUNT(R.string.item_list_sync_account, R.string.item_list_app_account, SyncType.SYNC_ACCOUNT, "com.elvator.accounting"),
	ICON(R.string.item_list_sync_desktop_icon, R.string.item_list_app_desktop_icon, SyncType.ICON, "com.elvator.desktop"), 
	FAVOURITE(R.string.item_list_sync_browser_web_url, R.string.item_list_app_browser_web_url, SyncType.FAVOURITE, "com.elvator.browser"),
	WORD(R.string.item_list_sync_input_word, R.string.item_list_app_input_word, SyncType.INPUT_WORD, "com.elvator.inputmethod"),
	/**
	 * WORD and SENTENCE name the same package but carry different sync types, so the package name
	 * alone does not single out one constant.
	 */
	SENTENCE(R.string.item_list_sync_useful_expressions, R.string.item_list_app_useful_expressions, SyncType.SYNC_SENTENCE, "com.elvator.inputmethod"),
	SETTINGS(R.string.item_list_sync_settings, R.string.item_list_sync_settings, SyncType.SETTINGS, "com.elvator.settings"),
	/**
	 * SETTINGS and NEW_SETTINGS share SyncType.SETTINGS, and each passes one resource as both
	 * label and app name; they differ only in those resources and in the package.
	 */
	NEW_SETTINGS(R.string.item_list_sync_new_settings, R.string.item_list_sync_new_settings, SyncType.SETTINGS, "com.elvator.phoneapp");

	int appNameId;
	String packageName;
	
	
	public int getAppNameId() {
		return appNameId;
	}

	public String getPackageName() {
		return packageName;
	}

	int resId;
	public int getResId() {
		return resId;
	}

	SyncType syncType;
	public SyncType getSyncType() {
		return syncType;
	}

	/**
	 * Arguments arrive as label resource, app-name resource, sync type, package, and each constant
	 * above lists its values in that order.
	 */
	private SyncApp(int resId, int appNameId, SyncType syncType, String packageName) {
		this.resId = resId;
		this.syncType = syncType;
		this.appNameId = appNameId;
		this.packageName = packageName;
	}
}
