/*
 * Removes the stored cloud account inside an AsyncTaskDialog and reports 200 or -1 from
 * doInBackground. onSuccess clears the auth token and hands the notify flag to the caller's
 * BooleanCallback. onFail passes syncForceTTS a message telling the user to delete the account in
 * system settings.
 */
package com.elvator.cloud.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;

import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.auth.DAuth;

/**
 * Removes the first account of type com.elvator.account and, on success, clears the auth token.
 */
final class AccountRemoveTask extends DefaultAsyncTask
{
    final Activity activity;
    final BooleanCallback callback;
    /**
     * Passed unchanged to the callback; CloudApi fills it from showConfirm.
     */
    final boolean notify;

    AccountRemoveTask(Activity activity, BooleanCallback callback,
            boolean notify)
    {
        this.activity = activity;
        this.callback = callback;
        this.notify = notify;
    }

    @Override
    public Integer doInBackground(AsyncTaskDialog d)
    {
        int ret = -1;
        AccountManager manager = AccountManager.get(activity);
        Account[] accounts = manager.getAccountsByType("com.elvator.account");
        // Having no account of this type counts as success, so the token is still cleared when
        // nothing is stored.
        if (accounts == null || accounts.length <= 0)
        {
            ret = 200;
        }
        else
        {
            AccountManagerFuture<Boolean> future = manager.removeAccount(
                    accounts[0], new AccountRemoveCallback(this), null);
            try
            {
                // getResult blocks until removal finishes. A false or null answer keeps -1.
                if (future.getResult() == null || !future.getResult())
                {
                    ret = -1;
                }
                else
                {
                    ret = 200;
                }
            }
            catch (Exception e)
            {
                // An exception leaves ret at its initial -1, so the task reports failure.
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean onFail(int result)
    {
        Fusion.syncForceTTS("无法退出您当前使用的账户,您可以在系统设置中删除账户");
        return true;
    }

    @Override
    public boolean onSuccess()
    {
        DAuth.getInstance().setAuthToken(null);
        if (callback != null)
        {
            callback.onResult(notify);
            return true;
        }
        return false;
    }

}
