package com.elvator.cloud.authenticator;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

/**
 * Base activity that reports its outcome to the account authenticator request that launched it, if
 * there was one.
 */
public abstract class AccountAuthenticatorActivity extends CommonListActivity
{
    private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
    private Bundle resultBundle = null;

    /**
     * Set the result that is to be sent as the result of the request that caused this Activity to be launched. If result is null or this method is never called then the request will be
     * canceled.
     *
     * @param bundle this is returned as the result of the AbstractAccountAuthenticator request
     */
    public final void setResultBundle(Bundle bundle)
    {
    	resultBundle = bundle;
    }

    @Override
    public void finish()
    {
        // The response is answered only once, because it is cleared after use. A result bundle is
        // sent as the result; without one, the request is reported as canceled.
        if (accountAuthenticatorResponse != null)
        {
            if (resultBundle != null)
            {
            	accountAuthenticatorResponse.onResult(resultBundle);
            } 
            else
            {
            	accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This is null when the activity was started directly rather than by the account manager.
        // In that case finish reports nothing.
        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (accountAuthenticatorResponse != null)
        {
        	accountAuthenticatorResponse.onRequestContinued();
        }
    }
}
