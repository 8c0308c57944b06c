/*
 * Callback given to AccountManager.removeAccount. It needs no body because AccountRemoveTask reads
 * the outcome by blocking on the returned future.
 */
package com.elvator.cloud.api;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

class AccountRemoveCallback implements AccountManagerCallback<Boolean>
{
    final AccountRemoveTask task;

    AccountRemoveCallback(AccountRemoveTask task)
    {
        this.task = task;
    }

    @Override
    public void run(AccountManagerFuture<Boolean> future)
    {
        // no callback
    }

}
