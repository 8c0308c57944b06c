/*
 * Response type that adds a list of SyncFile records to ApiResponse's fields; the setter keeps the
 * given list reference as is.
 */
package com.elvator.cloud.api.response;

import com.elvator.cloud.bean.SyncFile;
import com.elvator.support.auth.ApiResponse;

import java.util.List;

public class BackupQueryResponse extends ApiResponse {

	private List<SyncFile> synclist;

	public List<SyncFile> getSynclist() {
		return synclist;
	}

	public void setSynclist(List<SyncFile> synclist) {
		this.synclist = synclist;
	}
	
	
}
