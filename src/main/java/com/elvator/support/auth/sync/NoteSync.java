/*
 * Backs up the notepad provider's notes to the cloud and restores them. backup runs under an
 * AsyncTaskDialog: it checks the network, writes each row as a JSON object into its own .txt file
 * in the notes sync folder, and zips those files into notes.zip. On success it asks for
 * confirmation when on mobile data, then hands the zip to Sync.upload. restore downloads through
 * Sync.restore, unzips into the same folder, turns each file back into ContentValues and replaces
 * the whole table.
 */
package com.elvator.support.auth.sync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.support.Fusion;
import com.elvator.support.Zip;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.file.FileUtil;
import com.elvator.support.text.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs up the notes of the notepad app as a zip of one JSON .txt file per note, and restores them
 * by replacing the notes table.
 */
public class NoteSync
{
	static final Uri NOTES = Uri.parse("content://com.elvator.notepad/notes");

	public static void backup(final Activity activity, final String token)
	{
		// restore reads back every file in this same folder.
		final File directory = SyncUtil.syncDir(activity, "notes");
		final File zipFile = new File(activity.getFilesDir(), "notes.zip");

		AsyncTaskDialog dialog = new AsyncTaskDialog(activity, "云同步", "准备同步到云端的记事数据");
		dialog.setCancelable(false);
		// The result text is empty because onFail and onSuccess speak every outcome themselves and
		// return true.
		dialog.open("", new DefaultAsyncTask()
		{
			@Override
			public Integer doInBackground(AsyncTaskDialog d)
			{
				// The network is checked before any notes are read; codes -1 to -4 map to the
				// messages in onFail.
				if (Fusion.getNetworkType(activity) < 0)
				{
					return -3;
				}
				Cursor cursor = activity.getContentResolver().query(NOTES, null, null, null, null);
				if (cursor == null)
				{
					// A null cursor means the notepad provider cannot be reached, reported as not
					// installed.
					return -4;
				}
				List<File> files = new ArrayList<File>();
				while (cursor.moveToNext())
				{
					JSONObject note = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++)
					{
						// Each column is stored as a string under its own name, _id included.
						note.put(cursor.getColumnName(i), cursor.getString(i));
					}
					// Column 0 names the file, so a row whose first column is 12 is written to
					// 12.txt.
					File file = new File(directory, cursor.getString(0) + ".txt");
					FileUtil.writeContent(file.getAbsolutePath(), note.toJSONString());
					files.add(file);
				}
				cursor.close();
				if (files.isEmpty())
				{
					// With no rows there is nothing to zip, so -2 is returned and the "no data"
					// message is spoken.
					return -2;
				}
				try
				{
					Zip.zipFiles(files.toArray(new File[files.size()]), zipFile);
				}
				catch (Exception e)
				{
					return -1;
				}
				return 200;
			}

			@Override
			public boolean onFail(int resultCode)
			{
				if (resultCode == -2)
				{
					Fusion.syncForceTTS("没有需要同步的数据");
				}
				else if (resultCode == -3)
				{
					Fusion.syncForceTTS("当前没有可用的网络连接");
				}
				else if (resultCode == -4)
				{
					Fusion.syncForceTTS("您还没有安装记事本,请从市场上免费下载安装后再试");
				}
				else
				{
					Fusion.syncForceTTS("备份失败,无法访问记事数据");
				}
				return true;
			}

			@Override
			public boolean onSuccess()
			{
				// 3 * 1024 * 1024 is 3,145,728 bytes; a zip larger than that is not uploaded.
				if (zipFile.length() > 3 * 1024 * 1024)
				{
					Fusion.syncTTS("取消备份,无法备份超过3兆的记事数据");
				}
				else if (Fusion.getNetworkType(activity) == ConnectivityManager.TYPE_MOBILE)
				{
					// Only mobile data asks for confirmation first, quoting the size of the zip;
					// any other network uploads at once.
					ConfirmDialog.open(activity, "本次同步备份大概需要" + Formatter.formatSize(zipFile.length()) + "的流量,确定开始同步吗?",
							new FullScreenDialog.onResultListener()
							{
								@Override
								public void onResult(boolean confirmed)
								{
									if (confirmed)
									{
										Sync.upload(activity, token, SyncType.SYNC_NOTE, zipFile);
									}
								}
							});
				}
				else
				{
					Sync.upload(activity, token, SyncType.SYNC_NOTE, zipFile);
				}
				// Returns true even when the user declines, so the dialog speaks nothing further.
				return true;
			}
		});
	}

	public static void restore(final Activity activity, String token, int id)
	{
		final File directory = SyncUtil.syncDir(activity, "notes");
		Sync.restore(activity, token, SyncType.SYNC_NOTE, id, new Sync.IRestoreHandler()
		{
			@Override
			public boolean onDownload(File result)
			{
				try
				{
					Zip.unzipFile(result, directory.getAbsolutePath());
					List<ContentValues> notes = new ArrayList<ContentValues>();
					// Every file in the folder is read, not only the ones this archive held.
					for (File file : directory.listFiles())
					{
						JSONObject note = JSON.parseObject(FileUtil.getContent(file));
						ContentValues values = new ContentValues();
						for (String column : note.keySet())
						{
							// _id is dropped so that the provider assigns new ids on insert.
							if (!"_id".equals(column))
							{
								values.put(column, note.getString(column));
							}
						}
						notes.add(values);
					}
					if (notes.isEmpty())
					{
						Fusion.syncForceTTS("没有需要恢复的数据");
						// Returning true tells Sync that this outcome was already spoken, and the
						// table is left untouched.
						return true;
					}
					ContentResolver resolver = activity.getContentResolver();
					// All existing notes are deleted only after at least one backed-up note has
					// been parsed.
					resolver.delete(NOTES, null, null);
					for (ContentValues values : notes)
					{
						resolver.insert(NOTES, values);
					}
					// false makes Sync return 200, which leads to its success message.
					return false;
				}
				catch (Exception e)
				{
					Fusion.syncForceTTS("恢复数据失败,请您稍后再试");
					// true becomes code 1000 in Sync, whose onFail stays silent because this
					// message was already spoken.
					return true;
				}
			}
		});
	}
}
