/*
 * Android service that hands out the binder of one CloudSyncAdapter shared by every instance.
 * onCreate builds the adapter once under a static lock, and onBind relies on the framework calling
 * onCreate first.
 */
package com.elvator.cloud.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
	private static final Object lock = new Object();
	private static CloudSyncAdapter syncAdapter = null;

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		synchronized (lock) {
			if (syncAdapter == null)
				syncAdapter = new CloudSyncAdapter(getApplicationContext(), true);
		}
	}
}
