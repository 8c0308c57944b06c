package com.elvator.support.app;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Posts its headers to a URL. handleResponse gets the body off the main thread and returns a code:
 * 200 leads to onSuccess, any other code or a failed connection to onFail.
 */
public class AsyncPostDialog extends AsyncTaskDialog
{
	public interface IAsyncPostTask
	{
		int handleResponse(String text);

		boolean onFail();

		boolean onSuccess();
	}

	private boolean showDialog = true;

	public AsyncPostDialog(Activity activity, String title, String prompt)
	{
		super(activity, title, prompt);
	}

	/**
	 * With false the request runs without showing the dialog.
	 */
	public void setPrompt(boolean prompt)
	{
		this.showDialog = prompt;
	}

	@Override
	public void show()
	{
		if (showDialog)
		{
			super.show();
		}
	}

	public void request(final String url, final IAsyncPostTask task)
	{
		run(new Callable<Integer>()
		{
			@Override
			public Integer call()
			{
				String body = send(url, null);
				return body != null ? task.handleResponse(body) : -1;
			}
		}, new Result()
		{
			@Override
			public void onResult(int code)
			{
				if (code == 200)
				{
					task.onSuccess();
				}
				else
				{
					task.onFail();
				}
			}
		});
	}
}
