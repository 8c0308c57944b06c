/*
 * Backs up the device contacts to the cloud and restores them. backup runs in a non-cancelable
 * dialog task that checks the network, loads contacts through ContactRestorer, serializes them to
 * JSON and writes them compressed to contact.zip. Its success step refuses archives over 3 MB,
 * asks for confirmation on mobile data and then uploads through Sync. restore sets the static
 * restoring flag and downloads the archive with token, device, type and id headers. It then
 * decompresses and parses the data, merges contacts that share a display name and writes them back
 * with ContactRestorer. Each download callback clears the flag.
 */
package com.elvator.cloud.syncadapter;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.bean.contact.Contact;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.AsyncDownloadDialog;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.auth.DeviceFeature;
import com.elvator.support.auth.sync.Sync;
import com.elvator.support.auth.sync.SyncType;
import com.elvator.support.auth.sync.SyncUtil;
import com.elvator.support.text.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactCloudSync {
	/**
	 * Set by restore and cleared only in the download callbacks. While it is true, another restore
	 * call speaks a refusal and returns at once.
	 */
	public static Boolean restoring = false;

	public static void backup(final Activity activity, final String token) {
		// Fixed path in the app files directory, shared by every backup run, so each run replaces
		// the previous archive.
		final File file = new File(activity.getFilesDir() + File.separator
				+ "contact.zip");

		final ContactRestorer restorer = new ContactRestorer(activity);

		AsyncTaskDialog asyncTaskDialog = new AsyncTaskDialog(activity, "云帆同步", "准备同步到云端的联系人数据");
		asyncTaskDialog.setCancelable(false);

		asyncTaskDialog.open("", new DefaultAsyncTask() {

					@Override
					public Integer doInBackground(AsyncTaskDialog dialog) {

						// Removes the archive from the previous run before anything else, so that
						// a failed run leaves no old file behind.
						if (file.exists()) {
							file.delete();
						}

						// A negative network type means no connection. It yields -3 before the
						// contacts are even read.
						int networkType = Fusion.getNetworkType(activity);
						if (networkType < 0) {
							return -3;
						}

						// 读取数据，序列化
						List<Contact> contacts = restorer.loadContacts();
						
						for(Contact contact : contacts) {
							Log.d(contact.toString());
						}
						
						// An empty contact list yields -2, which onFail speaks as no data to sync.
						if (Fusion.isEmpty(contacts)) {
							return -2;
						}
						
						String json = JSON.toJSONString(contacts);

						if (Fusion.isEmpty(json)) {
							return -1;
						}

						// 压缩生成新的文件
						byte[] dataCompressed = SyncUtil.compressToByte(json,
								"utf-8");

						// The compressed bytes are written and the stream is closed in finally.
						// Any exception here yields -1.
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								out.write(dataCompressed);
								out.flush();
							} finally {
								out.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							return -1;
						}
						return 200;
					}

					@Override
					public boolean onFail(int resultCode) {
						// Result codes map to speech: -2 means no data, -3 means no network, and
						// any other code, such as -1, gives the database-access message.
						if (resultCode == -2) {
							Fusion.syncForceTTS("没有需要同步的数据");
						} else if (resultCode == -3) {
							Fusion.syncForceTTS("当前没有可用的网络连接");
						} else {
							Fusion.syncForceTTS("备份失败,无法访问联系人数据库");
						}
						return true;
					}

					@Override
					public boolean onSuccess() {

						// The limit is 3 * 1024 * 1024 = 3,145,728 bytes. A larger archive is
						// never uploaded, and the listener speaks the cancel message whichever
						// button is pressed.
						if (file.length() > 3 * 1024 * 1024) {
							ConfirmDialog.open(activity, "无法备份超过3兆的联系人数据", new FullScreenDialog.onResultListener() {

								@Override
								public void onResult(boolean result) {
									Fusion.syncTTS("取消备份,无法备份超过3兆的联系人数据");
								}
							});
						} else {
							// The network is checked again here because the state may have changed
							// since the background check.
							int networkType = Fusion.getNetworkType(activity);
							if (networkType > -1) {
								// Mobile data asks for confirmation and shows the archive size before
								// uploading. Any other non-negative type uploads at once.
								if (networkType == ConnectivityManager.TYPE_MOBILE) {
									ConfirmDialog.open(activity, "本次同步备份大概需要"
											+ Formatter.formatSize(file.length())
											+ "的流量,确定开始同步吗?",
											new FullScreenDialog.onResultListener() {

												@Override
												public void onResult(
														boolean confirmed) {
													if (confirmed) {
														Sync.upload(activity,
																token,
																SyncType.SYNC_CONTACT,
																file);
													}
												}
											});
								} else {
									Sync.upload(activity, token,
											SyncType.SYNC_CONTACT, file);
								}
							} else {
								Fusion.toast(activity, "您当前似乎没有可用的网络,请打开数据网络后再试");
							}
						}
						return true;
					}
				});
	}

	public static void restore(final Activity activity, final String token,
			int id) {
		// The flag is tested and set inside one block, so a second caller that arrives while a
		// restore runs is turned away.
		synchronized (restoring) {
			if (restoring) {
				Fusion.syncForceTTS("无法恢复联系人, 联系人正在被其他应用同步");
				return;
			}
			restoring = true;
		}

		// The device description is initialized from the activity and sent as JSON in the device
		// header.
		DeviceFeature deviceFeature = new DeviceFeature();
		deviceFeature.init(activity);
		final AsyncDownloadDialog asyncDownloadDialog = new AsyncDownloadDialog(activity,
				"联系人", "从云端恢复联系人数据");
		asyncDownloadDialog.setHeader("token", token);
		asyncDownloadDialog.setHeader("device",
				JSON.toJSONString(deviceFeature));
		// The type header carries the ordinal of SYNC_CONTACT, so reordering SyncType changes the
		// value sent.
		asyncDownloadDialog.setHeader("type",
				String.valueOf(SyncType.SYNC_CONTACT.ordinal()));
		asyncDownloadDialog.setHeader("id", String.valueOf(id));
		asyncDownloadDialog.download(Fusion.getURL(
				"rrdn34bbloicloud.example/account/",
				"apisync/restore.do"), "zip",
				new AsyncDownloadDialog.DefaultAsyncDownloadTask() {
					
					// This is the message onFail speaks. handleDownload replaces it with a more
					// specific text before each return of 1000.
					private String message = "恢复联系人失败,没有可以恢复的数据,或者无法连接服务器";

					@Override
					public int handleDownload(File result) {
						// A zero-length download means the server had nothing to restore. The
						// method returns 1000 with the no-data message.
						if (result.length() == 0) {
							message = "恢复联系人失败,没有可以恢复的数据";
							return 1000;
						}

						// Progress is reset to zero because the restorer receives this dialog and
						// reports its own progress while writing contacts.
						asyncDownloadDialog.setPercent(0);
						

						try {
							// The whole file is read into one array whose size comes from the file
							// length cast to int.
							byte[] data = new byte[(int) result.length()];
							FileInputStream in = new FileInputStream(result);
							try {
								in.read(data);
							} finally {
								in.close();
							}
							
							String json = SyncUtil.uncompressToString(data);
							
							List<Contact> contacts = JSON.parseArray(json,
									Contact.class);
							
							if(Fusion.isEmpty(contacts)) {
								message = "恢复联系人失败,没有可以恢复的数据";
								return 1000;
							}
							
							
							// Duplicates are merged before writing, so each display name is
							// restored as a single contact.
							List<Contact> mergedContacts = mergeDuplicates(contacts);
							ContactRestorer restorer = new ContactRestorer(activity);
							restorer.restoreContacts(asyncDownloadDialog, mergedContacts);

						} catch (Exception e) {
							e.printStackTrace();
							// Every exception from reading, decompressing, parsing or writing ends
							// up here and gets the permission message.
							message = "恢复联系人失败,请在安全软件中确认已经允许云服务读写联系人";  
							return 1000;
						}
						
						
						// After the contacts are written, the default download handling produces
						// the result.
						return super.handleDownload(result);
					}

					@Override
					public boolean onFail() {
						Fusion.syncForceTTS(message);
						// Both onFail and onSuccess clear the flag, so a later restore can run
						// after either outcome.
						synchronized (restoring) {
							restoring = false;
						}
						return true;
					}

					@Override
					public boolean onSuccess(File result) {
						Fusion.syncForceTTS("恢复联系人成功");
						synchronized (restoring) {
							restoring = false;
						}
						return true;
					}
				});
	}

	/**
	 * Groups contacts by display name. The first contact seen for a name is kept, and each later
	 * one is merged into it through Contact.merge, so the input objects are changed in place. For
	 * example, the input A, B, A gives two entries, with the first A having absorbed the second.
	 * Contacts without a display name share the HashMap's null key and merge together.
	 */
	static List<Contact> mergeDuplicates(List<Contact> contacts) {
		// 去重
		List<Contact> mergedContacts = new ArrayList<Contact>();
		
		HashMap<String, Contact> distinctContactMap = new HashMap<String, Contact>();
		for(Contact contact : contacts) {
			Log.d("云端 ==> " + contact.toString());
			if(distinctContactMap.containsKey(contact.getDisplayName())) {
				Contact existing = distinctContactMap.get(contact.getDisplayName());
				if(existing != null) {
					existing.merge(contact);
					Log.d("合并 ==> " + existing.toString());
				}
			} else {
				distinctContactMap.put(contact.getDisplayName(), contact);
			}
		}
		
	
		// The list follows HashMap iteration order, not the order of the download.
		mergedContacts.addAll(distinctContactMap.values());
		return mergedContacts;
	}
}
