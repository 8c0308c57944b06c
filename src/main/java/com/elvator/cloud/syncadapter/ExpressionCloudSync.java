/*
 * Backs up the input method's common phrases and restores them. backupExpressions queries the
 * phrase content provider and writes each row as pretty JSON to an id-named .txt file in the
 * shared expressions sync directory. It zips those files into expressions.zip, then applies the
 * same 3 MB limit, mobile-data confirmation and upload as the contact backup, typed SYNC_SENTENCE.
 * restoreExpressions lets Sync.restore download an archive and unzips it into the same directory.
 * It parses each .txt file into an Expressions object, and writeExpressions replaces every
 * provider row with the result.
 */
package com.elvator.cloud.syncadapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elvator.cloud.bean.contact.Expressions;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.Zip;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.auth.sync.Sync;
import com.elvator.support.auth.sync.SyncType;
import com.elvator.support.auth.sync.SyncUtil;
import com.elvator.support.auth.sync.Sync.IRestoreHandler;
import com.elvator.support.file.FileUtil;
import com.elvator.support.text.Formatter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExpressionCloudSync {

	public static void backupExpressions(final Activity activity,
			final String token) {
		// Restore uses the same directory; syncDir hands it back empty.
		final File directory = SyncUtil.syncDir(activity, "expressions");
		// This is the archive that Zip.zipFiles builds from the .txt files, and the one that is
		// measured and uploaded.
		final File zipFile = new File(activity.getFilesDir() + File.separator
				+ "expressions.zip");
		// Created fresh on each call and filled only by the background task.
		final List<Expressions> expressions = new ArrayList<Expressions>();

		AsyncTaskDialog asyncTaskDialog = new AsyncTaskDialog(activity, "云帆同步", "准备同步到云端的常用短语数据");
		asyncTaskDialog.setCancelable(false);

		asyncTaskDialog.open("", new DefaultAsyncTask() {

			@Override
			public Integer doInBackground(AsyncTaskDialog dialog) {
				// No connection yields -3 before the provider is queried.
				int networkType = Fusion.getNetworkType(activity);
				if (networkType < 0) {
					return -3;
				}

				Cursor cursor = activity
						.getContentResolver()
						.query(Uri
								.parse("content://com.elvator.inputmethod/commonphrases"),
								null, null, null, null);

				// A null cursor and an empty phrase table both take the else branch. They speak
				// the install hint and yield -1, not -2.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// Column 0 is read as the id and column 1 as the phrase text. The id also
						// names the file.
						int id = cursor.getInt(0);
						String phrase = cursor.getString(1);
						
						Log.e("--------------", "-------------" + id + "---" + phrase);
						
						Expressions expression = new Expressions();
						expression.setID(id);
						expression.setUseful_expressions(phrase);

						expressions.add(expression);
					} while (cursor.moveToNext());
					cursor.close();

					if (Fusion.isEmpty(expressions)) {
						return -2;
					}
					
					// Each phrase goes to a file named after its id; for example, row id 7 becomes
					// 7.txt. Two rows with the same id would leave only the last one.
					for (final Expressions expression : expressions) {
						FileUtil.writeContent(
								directory.getAbsolutePath()
								+ File.separator
								+ expression.getID() + ".txt",
						JSON.toJSONString(expression,
								SerializerFeature.PrettyFormat));
					}

					// The directory started empty, so the .txt files are the ones written above.
					final File[] files = directory.listFiles(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String name) {
							Log.d(name);
							return name.endsWith(".txt");
						}
					});
					
					try {
						
						// An IOException while zipping yields -1, which onFail speaks as the
						// database message.
						Zip.zipFiles(files, zipFile);
						if(zipFile.exists()) {
							Log.e("-------------", "zipfile-------------" + zipFile.getAbsolutePath() +  "-" + zipFile.getName() + zipFile.length());
						}
						
					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					}
				} else {
					if (cursor != null) {
						cursor.close();
					}
					Fusion.syncTTS("您还没有安装新版云帆输入法，请从云帆市场上免费下载安装后再试");
					return -1;
				}
				return 200;
			}

			@Override
			public boolean onFail(int resultCode) {
				// Same code mapping as the contact backup: -2 means no data, -3 means no network,
				// and anything else gives the database message.
				if (resultCode == -2) {
					Fusion.syncForceTTS("没有需要同步的数据");
				} else if (resultCode == -3) {
					Fusion.syncForceTTS("当前没有可用的网络连接");
				} else {
					Fusion.syncForceTTS("备份失败,无法访问数据库");
				}
				return true;
			}

			@Override
			public boolean onSuccess() {
				// The same 3,145,728-byte limit applies. An oversized archive is only reported and
				// never uploaded.
				if (zipFile.length() > 3 * 1024 * 1024) {
					ConfirmDialog
							.open(activity, "无法备份超过3兆的记事数据",new FullScreenDialog.onResultListener() {

										@Override
										public void onResult(boolean result) {
											Fusion.syncTTS("取消备份,无法备份超过3兆的记事数据");
										}
									});
				} else {
					// The network is checked again before upload because it may have changed since
					// the background step.
					int networkType = Fusion.getNetworkType(activity);
					if (networkType > -1) {
						// Mobile data needs confirmation, as in the contact backup.
						if (networkType == ConnectivityManager.TYPE_MOBILE) {
							ConfirmDialog.open(activity, "本次同步备份大概需要"
									+ Formatter.formatSize(zipFile.length())
									+ "的流量,确定开始同步吗?",
									new FullScreenDialog.onResultListener() {

										@Override
										public void onResult(boolean confirmed) {
											if (confirmed) {
												Sync.upload(activity,
														token,
														SyncType.SYNC_SENTENCE,
														zipFile);
											}
										}
									});
						} else {
							Sync.upload(activity, token,
									SyncType.SYNC_SENTENCE, zipFile);
						}
					} else {
						Fusion.toast(activity, "您当前似乎没有可用的网络,请打开数据网络后再试");
					}
				}

				return true;
			}
		});

	}

	public static void restoreExpressions(final Activity activity,
			final String token, int id) {

		// Same directory as the backup, so unzipped files land where listFiles looks for them.
		final File directory = SyncUtil.syncDir(activity, "expressions");
		final List<Expressions> expressions = new ArrayList<Expressions>();

		Sync.restore(activity, token, SyncType.SYNC_SENTENCE, id,
				new IRestoreHandler() {

					@Override
					public boolean onDownload(File result) {
						Log.e("------------", "----------------"
								+ result.getAbsolutePath() + "----"
								+ result.getName());
						
						// Starts as true and becomes false only after writeExpressions has run. An
						// empty result or any exception returns true.
						boolean error = true;
						try {
							// The directory started empty, so only the unzipped files are read.
							Zip.unzipFile(result, directory.getAbsolutePath());

							final File[] files = directory.listFiles(new FilenameFilter() {

								@Override
								public boolean accept(File dir, String name) {
									return name.endsWith(".txt");
								}
							});
							// Each .txt file is parsed as one Expressions object. Results that
							// Fusion.isEmpty reports as empty are skipped.
							for (File file : files) {
								String fileContent = FileUtil.getContent(file);
								Log.d(fileContent);
								Expressions expression = JSON.parseObject(fileContent, Expressions.class);
								if(!Fusion.isEmpty(expression)) {
									expressions.add(expression);
								}
							}
							// An empty result leaves the existing phrases in place.
							if (Fusion.isEmpty(expressions)) {
								Fusion.syncForceTTS("没有需要恢复的数据");
							} else {
								writeExpressions(activity, expressions);
								error = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Fusion.syncForceTTS("恢复数据失败,请您稍后再试");
						}
						return error;
					}
				});
	}
			/**
			 * 写入输入法数据库
			 * 
			 * @param activity
			 * @param expressions
			 *            常用语列表
			 */
	public static void writeExpressions(Activity activity,
					List<Expressions> expressions) {
		// Deletes every row under the phrase URI, then inserts one row per restored phrase. Only
		// the phrase text is put into the values, and the ids from the backup are not used.
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = Uri.parse(
				"content://com.elvator.inputmethod/commonphrases");
	
		// 删除本地常用短语
		resolver.delete(uri, null, null);
	
		// 将恢复而来的常用短语插入到表里
		Cursor cur = resolver.query(uri, null, null, null, null);
		// The cursor is queried after the delete and serves only to supply the name of column 1.
		// That column must hold the phrase text, as the backup read it.
		for (int i = 0; i < expressions.size(); i++) {
			ContentValues values = new ContentValues();
			String content = expressions.get(i).getUseful_expressions();
			values.put(cur.getColumnName(1), content);
			resolver.insert(uri, values);
		}
		if(null != cur){
			cur.close();
		}
	}

}
