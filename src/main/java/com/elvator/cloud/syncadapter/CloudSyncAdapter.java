/*
 * Declares a sync adapter that keeps the context and an AccountManager, but its onPerformSync body
 * is empty, so any sync run on it returns without reading the provider or recording anything in
 * the SyncResult.
 */
package com.elvator.cloud.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class CloudSyncAdapter extends AbstractThreadedSyncAdapter {
  private final AccountManager accountManager;
  private final Context context;

  public CloudSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
    this.context = context;
    accountManager = AccountManager.get(context);
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, SyncResult syncResult) {
  }
}
