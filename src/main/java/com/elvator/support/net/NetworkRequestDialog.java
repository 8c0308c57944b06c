package com.elvator.support.net;

import android.app.Activity;

import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.DefaultAsyncTask;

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
		open(reportResult ? prompt : null, new DefaultAsyncTask()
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
				return listener.onFail();
			}

			@Override
			public boolean onSuccess()
			{
				return listener.onSuccess();
			}
		});
	}
}
