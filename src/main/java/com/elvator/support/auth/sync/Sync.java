/*
 * Sends a backup file to the cloud and fetches one back, both through dialogs that POST headers
 * carrying the token, the device as JSON, and the sync type's ordinal. upload parses the reply
 * into an ApiResponse and speaks its message. restore saves the reply to a temporary zip and hands
 * it to an IRestoreHandler, then maps the handler's outcome onto codes that decide what is spoken.
 */
package com.elvator.support.auth.sync;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncDownloadDialog;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.auth.ApiResponse;
import com.elvator.support.auth.DeviceFeature;

import java.io.File;

/**
 * Uploads a backup file to the cloud and downloads one back, each with the token, the device and
 * the sync type (its ordinal) in the headers.
 */
public class Sync
{
	/**
	 * This is the host and base path passed to Fusion.getURL, which uses the elvator.server
	 * property instead when it is set.
	 */
	static final String HOST = "rrdn34bbloicloud.example/account/";

	public interface IRestoreHandler
	{
		/**
		 * Restores the data from the downloaded file; returns true when it failed (and said so).
		 */
		boolean onDownload(File result);
	}

	public static void upload(final Activity activity, String token, SyncType type, final File file)
	{
		DeviceFeature device = DeviceFeature.getInstance();
		// The device snapshot is refreshed before each request so the header reflects the current
		// state.
		device.init(activity);
		final AsyncTaskDialog dialog = new AsyncTaskDialog(activity, "云同步", "正在上传" + type.getName() + "备份");
		dialog.setHeader("token", token);
		dialog.setHeader("device", device.toJSON());
		// This sends the ordinal, so reordering the SyncType constants changes the number the
		// server receives.
		dialog.setHeader("type", String.valueOf(type.ordinal()));
		dialog.setHeader("typename", type.getName() + "备份");
		final ApiResponse[] response = new ApiResponse[1];
		dialog.open("上传备份", new DefaultAsyncTask()
		{
			@Override
			public Integer doInBackground(AsyncTaskDialog d)
			{
				response[0] = JSON.parseObject(d.send(Fusion.getURL(HOST, "apisync/upload.do"), file), ApiResponse.class);
				// A null parse result counts as -1; otherwise the server's own code decides, with
				// 200 leading to onSuccess.
				return response[0] == null ? -1 : response[0].getCode();
			}

			@Override
			public boolean onFail(int result)
			{
				// Without a parsed reply the connection message is spoken; otherwise the server's
				// message.
				Fusion.syncForceTTS(response[0] == null ? "上传备份失败,无法连接服务器" : response[0].getResult());
				return true;
			}

			@Override
			public boolean onSuccess()
			{
				Fusion.syncForceTTS(response[0].getResult());
				return true;
			}
		});
	}

	public static void restore(Activity activity, String token, SyncType type, int id, final IRestoreHandler handler)
	{
		DeviceFeature device = DeviceFeature.getInstance();
		device.init(activity);
		AsyncDownloadDialog dialog = new AsyncDownloadDialog(activity, "云同步", "从云端恢复" + type.getName() + "数据");
		dialog.setHeader("token", token);
		dialog.setHeader("device", device.toJSON());
		dialog.setHeader("type", String.valueOf(type.ordinal()));
		dialog.setHeader("id", String.valueOf(id));
		dialog.download(Fusion.getURL(HOST, "apisync/restore.do"), "zip", new AsyncDownloadDialog.DefaultAsyncDownloadTask()
		{
			// This records that the file reached the handler, so onFail can tell a handler failure
			// from a download failure.
			boolean handled = false;

			@Override
			public int handleDownload(File result)
			{
				handled = true;
				// When the handler returns true, the code is 1000, which is not 200, so it goes to
				// onFail; handled then keeps onFail silent.
				return handler.onDownload(result) ? 1000 : 200;
			}

			@Override
			public boolean onFail()
			{
				if (!handled)
				{
					// This is spoken only when the file never reached the handler, such as after a
					// non-OK reply or an exception before the handler.
					Fusion.syncForceTTS("恢复数据失败,没有可以恢复的数据,或者无法连接服务器");
				}
				return true;
			}

			@Override
			public boolean onSuccess(File result)
			{
				Fusion.syncForceTTS("恢复数据成功");
				return true;
			}
		});
	}
}
