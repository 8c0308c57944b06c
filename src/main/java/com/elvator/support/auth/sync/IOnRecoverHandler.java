package com.elvator.support.auth.sync;

import com.elvator.cloud.bean.SyncFile;

/**
 * Restores the backup picked in a SyncFragment.
 */
public interface IOnRecoverHandler
{
	void run(SyncFile syncFile);
}
