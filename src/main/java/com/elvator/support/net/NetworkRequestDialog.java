package com.elvator.support.net;

import android.app.Activity;

import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;

/**
 * Posts its headers to a URL while the prompt is shown. With setReportResult(true), an outcome the
 * listener did not report is spoken as the prompt followed by "成功" or "失败".
 */
public class NetworkRequestDialog extends AsyncTaskDialog
{
	private boolean reportResult = false;

	public NetworkRequestDialog(Activity activity, String prompt)
	{
		super(activity, "", prompt);
	}

	public void setReportResult(boolean reportResult)
	{
		this.reportResult = reportResult;
	}

	public void request(final String url, final NetworkRequestDefaultListener listener)
	{
		open(null, new com.elvator.support.app.DefaultAsyncTask()
		{
			@Override
			public Integer doInBackground(AsyncTaskDialog dialog)
			{
				String body = send(url, null);
				return body != null && listener.handleResponse(body) ? 200 : -1;
			}

			@Override
			public boolean onFail(int result)
			{
				return report(listener.onFail(), false);
			}

			@Override
			public boolean onSuccess()
			{
				return report(listener.onSuccess(), true);
			}
		});
	}

	boolean report(boolean reported, boolean success)
	{
		if (!reported && reportResult)
		{
			Fusion.syncForceTTS(prompt + (success ? "成功" : "失败"));
		}
		return true;
	}
}
