/*
 * Builds the cloud-sync menu and runs the command a user picks from it. A click first makes sure a
 * DAuth login exists, then handleCommand routes by the item's string id. Most sync entries go
 * through syncWithApp, which finds installed activities that answer the custom sync intent and
 * either starts the matching one with the current auth token or offers to install it. Other
 * entries open the personal center, log out after a confirmation, or hand off to SyncLauncher.
 */
package com.elvator.cloud;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;

import com.elvator.cloud.account.CustomerServiceFragment;
import com.elvator.cloud.account.PersonalCenterFragment;
import com.elvator.cloud.api.BooleanCallback;
import com.elvator.cloud.api.CloudApi;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.authenticator.AccountApi;
import com.elvator.cloud.authenticator.AccountCallback;
import com.elvator.cloud.enumerate.SyncApp;
import com.elvator.cloud.syncadapter.CloudSyncItem;
import com.elvator.cloud.syncadapter.SyncLauncher;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.common.PackageUtil;
import com.elvator.support.Fusion;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.auth.DAuth;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.ArrayList;
import java.util.List;

public class CloudListFragment extends CommonListFragment
{
	CloudListFragment(CommonListActivity activity)
	{
		super(activity);
	}
	
	/**
	 * Compares against the title, which querySyncApps fills with the package name; returns the
	 * first match, or null when there is none.
	 */
	private CloudSyncItem findAppByPackage(List<CloudSyncItem> items, String packageName)
	{
		for (CloudSyncItem c : items)
		{
			if (c.getTitle().equals(packageName)) 
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns an empty list, never null, when nothing answers the sync action and category. Each
	 * item keeps the app label in detail, the package name in title, the activity class name in
	 * summary and the activity label in content; launchSyncApp builds its component from title and
	 * summary.
	 */
	private List<CloudSyncItem> querySyncApps()
	{
		List<CloudSyncItem> fullList = new ArrayList<CloudSyncItem>();
		
		PackageManager pm = mActivity.getPackageManager();
		Intent it = new Intent("android.intent.action.ELVATOR.SYNC", null);
		it.addCategory("android.intent.category.ELVATOR.SYNC");
		List<ResolveInfo> infos = pm.queryIntentActivities(it, 0);
		if (Fusion.isEmpty(infos)) 
		{
			return fullList;
		}

		for (ResolveInfo info : infos)
		{
			// A package whose info cannot be loaded is skipped, and the remaining packages are
			// still added.
			try {
				PackageInfo packageInfo = pm.getPackageInfo(
						info.activityInfo.packageName, 0);
				String app = packageInfo.applicationInfo.loadLabel(pm)
						.toString();
				
				CloudSyncItem item = new CloudSyncItem();
				item.setDetail(app);
				item.setTitle(info.activityInfo.packageName);
				item.setSummary(info.activityInfo.name);
				item.setContent(info.loadLabel(pm).toString());
				fullList.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return fullList;
	}
	
	/**
	 * The installed apps are queried again on each call, so an app installed after the menu opened
	 * is still found.
	 */
	private void syncWithApp(SyncApp app)
	{
		List<CloudSyncItem> packages = querySyncApps();
		CloudSyncItem item = findAppByPackage(packages, app.getPackageName());
		if (item == null)
		{
			promptInstall(mActivity.getString(app.getAppNameId()), app.getPackageName());
		}
		else
		{
			launchSyncApp(item);
		}
	}
	
	/**
	 * The explicit component targets the exact activity found by the query, and the token travels
	 * as the "token" extra. If startActivity throws, the install prompt is shown using the stored
	 * label and package.
	 */
	private void launchSyncApp(CloudSyncItem app)
	{
		final String token = DAuth.getInstance().getAuthToken();
		final Intent syncIntent = new Intent("android.intent.action.ELVATOR.SYNC");
		syncIntent.setComponent(new ComponentName(app.getTitle(), app.getSummary()));
		syncIntent.putExtra("token", token);

		try {
			mActivity.startActivity(syncIntent);
		} catch (Exception e) {
			promptInstall(app.getDetail(), app.getTitle());
		}
	}
	
	@Override
	public void fillListView(List<ListItem> lst)
	{
		// Example: a version of 4250 gives canUseNewSettings false, so SETTINGS is listed and
		// NEW_SETTINGS skipped; 0 or anything from 4300 up lists NEW_SETTINGS instead.
		int buildVersion = PackageUtil.getVersionCode(mActivity, "com.elvator.phoneapp");
		boolean canUseNewSettings = buildVersion == 0 || buildVersion >= 4300;
		for (SyncApp app : SyncApp.values())
		{
			// Only one of the old and the new settings entries is shown
			if (canUseNewSettings 
			? app == SyncApp.SETTINGS
			: app == SyncApp.NEW_SETTINGS) continue;

			// The resource id is both the label source and the command id that handleCommand
			// switches on.
			lst.add(new CommandListItem(app.getResId(), mActivity.getString(app.getResId()) + "云同步"));
		}
		
		// The personal center and logout entries always follow the sync entries.
		lst.add(new CommandListItem(R.string.account_person_center, mActivity.getString(R.string.account_person_center)));
		lst.add(new CommandListItem(R.string.item_list_logout, mActivity.getString(R.string.item_list_logout)));
	}
	
	/**
	 * When the market is missing, the user only hears a spoken message. The listener gets the app
	 * name through setAppName, which runs as the listener is built, before the dialog can call
	 * onResult. That name also forms the file name, for example "Notes" becomes "Notes.apk".
	 */
	private void promptInstall(String app, final String packageName)
	{
		if(DAuth.isMarketInstalled(mActivity)) 
		{
			ConfirmDialog.open(mActivity, "您还没有安装最新的" + app + ",需要立刻从晨星市场下载安装吗", new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					if (isOk) {
						DAuth.startDownloadApplication(mActivity, packageName, appName, appName+".apk");
					}
				}
				private String appName;
				public FullScreenDialog.onResultListener setAppName(String appName) {
					this.appName = appName;
					return this;
				}
			}.setAppName(app));
		}
		else
		{
			Fusion.syncTTS("您还没有安装最新的" + app + ",请在晨星市场中进行下载安装");
		}
	}

	private void handleCommand(CommandItem cmdItem)
	{
		switch (cmdItem.cmdStrId) {
			case R.string.account_person_center:
				openAccountCenter();
				break;
			case R.string.item_list_sync_settings:
				syncWithApp(SyncApp.SETTINGS);
				break;
			case R.string.item_list_sync_new_settings:
				syncWithApp(SyncApp.NEW_SETTINGS);
				break;
			case R.string.item_list_sync_account:
				syncWithApp(SyncApp.ACCOUNT);
				break;
			case R.string.item_list_sync_useful_expressions:
				SyncLauncher.startSentenceSync(mActivity);
				break;
			case R.string.item_list_sync_note:
				syncWithApp(SyncApp.NOTEPAD);
				break;
			case R.string.item_list_sync_browser_web_url:
				syncWithApp(SyncApp.FAVOURITE);
				break;
			case R.string.item_list_sync_desktop_icon:
				syncWithApp(SyncApp.ICON);
				break;
			case R.string.item_list_sync_contact:
				SyncLauncher.startContactSync(mActivity);
				break;
			case R.string.item_list_logout:
				// Logout asks for confirmation first, then removes the account; its callback
				// announces success and closes the activity.
				ConfirmDialog.open(mActivity, "您确定要退出您现在使用的账户吗?", new FullScreenDialog.onResultListener() {
					@Override
					public void onResult(boolean isOk) {
						if (isOk) {
							CloudApi.removeAccount(mActivity, false, mActivity.getString(R.string.item_list_logout), new BooleanCallback() {
								@Override
								public void onResult(boolean b) {
									Fusion.syncForceTTS("退出账户成功");
									mActivity.finish();
								}
							});
						}
					}
				});
				break;
			case R.string.item_list_custom_service:
				this.mActivity.enter(new CustomerServiceFragment(this.mActivity));
				break;
			case R.string.item_list_sync_input_word:
				syncWithApp(SyncApp.WORD);
			default:
				break;
		}

	}
	
	/**
	 * Only code 200 opens the personal center with the returned account; any other code has its
	 * result text spoken with forced speech.
	 */
	private void openAccountCenter()
	{
		AccountApi.querySelfAccount(mActivity, new AccountCallback() {
			@Override
			public void onAccountResponse(AccountResponse response) {
				if (response.getCode() == 200) 
				{
					Fusion.syncTTS(response.getResult());
					
					mActivity.enter(new PersonalCenterFragment(mActivity, response.getAccount()));
				}
				else 
				{
					Fusion.syncForceTTS(response.getResult());
				}
			}
		});
	}
	
	/**
	 * When the user is not logged in, the command runs only after the handler receives what 0; any
	 * other message drops it. The super call runs at once, before an asynchronous login finishes.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCmdItemClicked(final CommandItem cmdItem)
	{
		DAuth dauth = DAuth.getInstance();
		if(!dauth.isLogin())
		{
			dauth.getAuthToken(mActivity, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 0:
							handleCommand(cmdItem);
							break;
					}
					super.handleMessage(msg);
				}
			});
		}
		else
		{
			handleCommand(cmdItem);
		}
		super.onCmdItemClicked(cmdItem);
	}
	@Override
	public String getPromptText()
	{
		return mActivity.getString(R.string.prompt_index);
	}

}
