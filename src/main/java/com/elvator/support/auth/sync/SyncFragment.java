/*
 * Shows the backup screen for one SyncType: a command row that hands the type to the backup
 * handler, then one row per backup the server lists for the user. The constructor starts the list
 * query at once. Its listener parses the body off the main thread and keeps the parsed response in
 * a field. On success it replaces the backups list and rebuilds the rows through refreshListView,
 * which calls fillListView. A click on a SyncFile row goes to the recover handler, and the command
 * row handles its own click.
 */
package com.elvator.support.auth.sync;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.BackupQueryResponse;
import com.elvator.cloud.bean.SyncFile;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.auth.DAuth;
import com.elvator.support.net.NetworkRequestDefaultListener;
import com.elvator.support.net.NetworkRequestDialog;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup and restore screen of one sync type: a backup command, then the user's backups on the
 * cloud. Picking a backup restores it.
 */
public class SyncFragment extends CommonListFragment
{
	final SyncType syncType;
	final IOnRecoverHandler recoverHandler;
	final IOnBackupHandler backupHandler;
	/**
	 * Filled only by the query's onSuccess. fillListView appends it after the command row, so
	 * until the reply arrives the screen shows just the command.
	 */
	final List<SyncFile> backups = new ArrayList<SyncFile>();

	public SyncFragment(CommonListActivity activity, SyncType syncType, IOnRecoverHandler recoverHandler,
			IOnBackupHandler backupHandler)
	{
		super(activity);
		this.syncType = syncType;
		this.recoverHandler = recoverHandler;
		this.backupHandler = backupHandler;
		// Runs while the fragment is still being built; the rows are rebuilt when the reply
		// arrives, not here.
		queryBackups();
	}

	void queryBackups()
	{
		NetworkRequestDialog request = new NetworkRequestDialog(mActivity, "查询您的" + syncType.getName() + "备份");
		request.setHeader("token", DAuth.getInstance().getAuthToken());
		// The server tells the types apart by the enum's ordinal; for example, SYNC_NOTE is sent
		// as "1".
		request.setHeader("type", String.valueOf(syncType.ordinal()));
		request.setReportResult(true);
		request.request(Fusion.getURL(Sync.HOST, "apisync/list.do"), new NetworkRequestDefaultListener()
		{
			BackupQueryResponse response;

			@Override
			public boolean handleResponse(String entity)
			{
				response = JSON.parseObject(entity, BackupQueryResponse.class);
				// A body that parses but carries a code other than 200 still leads to onFail, with
				// response already set.
				return response != null && response.getCode() == 200;
			}

			@Override
			public boolean onFail()
			{
				// The response is null when there was no body or it did not parse. Returning false
				// then leaves the dialog to report the failure with its prompt, since reportResult
				// is on. Otherwise the server's result text is spoken and the failure counts as
				// reported.
				if (response != null)
				{
					Fusion.syncForceTTS(response.getResult());
					return true;
				}
				return false;
			}

			@Override
			public boolean onSuccess()
			{
				backups.clear();
				if (response.getSynclist() != null)
				{
					backups.addAll(response.getSynclist());
				}
				refreshListView();
				Fusion.syncTTS(response.getResult());
				return true;
			}
		});
	}

	@Override
	public void fillListView(List<ListItem> list)
	{
		list.add(new CommandListItem("备份" + syncType.getName() + "到云端", new CommandListItem.OnClickedEvent()
		{
			@Override
			public void onClicked(CommandListItem item)
			{
				backupHandler.run(syncType);
			}
		}));
		list.addAll(backups);
	}

	@Override
	public String getPromptText()
	{
		return syncType.getName() + "云同步界面";
	}

	@Override
	public void onDataItemClicked(ListItem item)
	{
		if (item instanceof SyncFile)
		{
			recoverHandler.run((SyncFile) item);
		}
	}
}
