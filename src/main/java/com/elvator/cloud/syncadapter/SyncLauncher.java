/*
 * Opens a SyncFragment inside a CommonListActivity for one of three data kinds: sentences,
 * contacts or notes. Each fragment gets a restore handler, which receives the SyncFile the user
 * picked, and a backup handler. Both handlers fetch the auth token from the DAuth singleton when
 * they run, not when the fragment is built. They then pass that token and the captured activity to
 * the matching sync helper.
 */
package com.elvator.cloud.syncadapter;

import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.sync.IOnBackupHandler;
import com.elvator.support.auth.sync.IOnRecoverHandler;
import com.elvator.support.auth.sync.NoteSync;
import com.elvator.cloud.bean.SyncFile;
import com.elvator.support.auth.sync.SyncFragment;
import com.elvator.support.auth.sync.SyncType;
import com.elvator.support.ui.CommonListActivity;

public class SyncLauncher {
	public static void startSentenceSync(final CommonListActivity activity) {
		activity.enter(new SyncFragment(activity, SyncType.SYNC_SENTENCE, new IOnRecoverHandler() {

			@Override
			public void run(SyncFile syncFile) {
				// Restore is keyed by the id of the SyncFile handed to this handler by the
				// fragment.
				ExpressionCloudSync.restoreExpressions(activity, DAuth.getInstance().getAuthToken(), syncFile.getId());										
			}
		},
				
		new IOnBackupHandler() {

			@Override
			public void run(SyncType syncType) {
				// The SyncType argument is not used here; the kind of data backed up is fixed by
				// the SYNC_SENTENCE type given to the fragment.
				ExpressionCloudSync.backupExpressions(activity, DAuth.getInstance().getAuthToken());										
			}
		}));
	}
	
	public static void startContactSync(final CommonListActivity activity) {		
		activity.enter(new SyncFragment(activity, SyncType.SYNC_CONTACT, new IOnRecoverHandler() {

			@Override
			public void run(SyncFile syncFile) {
				// Same pattern as the sentence restore: the chosen file's id picks the contact
				// backup to restore.
				ContactCloudSync.restore(activity, DAuth.getInstance().getAuthToken(), syncFile.getId());										
			}
		},
				
		new IOnBackupHandler() {

			@Override
			public void run(SyncType syncType) {
				ContactCloudSync.backup(activity, DAuth.getInstance().getAuthToken());										
			}
		}));
	}
	
	// 备忘录备份与恢复
	public static void startNoteSync(final CommonListActivity activity) {
		activity.enter(new SyncFragment(activity, SyncType.SYNC_NOTE, new IOnRecoverHandler() {

			@Override
			public void run(SyncFile syncFile) {
				NoteSync.restore(activity, DAuth.getInstance().getAuthToken(), syncFile.getId());										
			}
		},
				
		new IOnBackupHandler() {

			@Override
			public void run(SyncType syncType) {
				// Note backup ignores the SyncType argument just as the other two launchers do.
				NoteSync.backup(activity, DAuth.getInstance().getAuthToken());										
			}
		}));
	}
}
