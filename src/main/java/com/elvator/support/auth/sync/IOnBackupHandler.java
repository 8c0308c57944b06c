package com.elvator.support.auth.sync;

/**
 * Runs the backup of one kind of data, from the backup command of a SyncFragment.
 */
public interface IOnBackupHandler
{
	void run(SyncType syncType);
}
