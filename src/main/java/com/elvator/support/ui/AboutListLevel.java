/*
 * Builds the About list for one installed package. The constructor reads the package's label,
 * version name and requested permissions from PackageManager and logs each permission.
 * fillListView lists the version, plus FAQ and history entries when AboutHelp reports them
 * present. If no label was read, it speaks a failure message and goes back instead. Clicks on
 * command ids 0 and 1 open the FAQ and history.
 */
package com.elvator.support.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.elvator.common.AboutHelp;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.R;

import java.util.List;

public class AboutListLevel extends CommonListFragment {
	private final String packageName;
	private String appName = null, versionName = null;
	private String[] requestedPermissions;
	
	public AboutListLevel(CommonListActivity activity, String packageName) {
		super(activity);
		this.packageName = packageName;
		final PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, PackageManager.GET_PERMISSIONS);
			appName  = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
			versionName = packageInfo.versionName;
			requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions != null) {
				for(String rp : requestedPermissions){
					Log.d(rp);
				}
			}
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private String getVersion() {
		// An empty version name is replaced by a "cannot get version information" message.
		return Fusion.isEmpty(versionName) ? "无法获取版本信息" : versionName;
	}

	@Override
	public void fillListView(List<ListItem> list) {
		if(Fusion.isEmpty(appName)){
			Fusion.syncForceTTS("获取关于信息失败");
			mActivity.back();
		}else{
			list.add(new CommandListItem(
					R.string.item_about_version,
					mActivity.getString(R.string.item_about_version),
					getVersion()));
			if (AboutHelp.hasFaq(mActivity)) {
				list.add(new CommandListItem(
						0,
						mActivity.getString(R.string.item_about_faq)));
			}
			if (AboutHelp.hasHistory(mActivity)) {
				list.add(new CommandListItem(
						1,
						mActivity.getString(R.string.item_about_history)));
			}
		}
	}

	@Override
	public String getPromptText() {
		return appName == null ? "" : appName + "关于界面";
	}

	@Override
	public void onCmdItemClicked(CommandItem item) {
		super.onCmdItemClicked(item);
		// Ids 0 and 1 match the FAQ and history items; the version item uses its string resource
		// id, which matches neither case.
		switch (item.cmdStrId) {
		case 0:
			AboutHelp.showFaq(mActivity);
			break;
		case 1:
			AboutHelp.showHistory(mActivity);
			break;
		}
	}
}
