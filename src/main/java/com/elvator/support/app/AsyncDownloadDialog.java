package com.elvator.support.app;

import android.app.Activity;

import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.Log;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Posts its headers to a URL and saves the reply in a file. handleDownload gets the file off the
 * main thread; 200 leads to onSuccess, any other code or a failed download to onFail.
 */
public class AsyncDownloadDialog extends AsyncTaskDialog
{
	public static class DefaultAsyncDownloadTask
	{
		public int handleDownload(File result)
		{
			return 200;
		}

		public boolean onFail()
		{
			return false;
		}

		public boolean onSuccess(File result)
		{
			return false;
		}
	}

	public AsyncDownloadDialog(Activity activity, String title, String prompt)
	{
		super(activity, title, prompt);
	}

	/**
	 * Shows the progress in percent after the prompt; may be called from any thread.
	 */
	public void setPercent(int percent)
	{
		setContent(prompt + " " + percent + "%");
	}

	public void download(final String url, final String extension, final DefaultAsyncDownloadTask task)
	{
		final File[] file = new File[1];
		run(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				HttpRequest request = post(url);
				if (!request.ok())
				{
					Log.d("download failed: " + request.code());
					return -1;
				}
				file[0] = File.createTempFile("download", "." + extension, activity.getCacheDir());
				request.receive(file[0]);
				return task.handleDownload(file[0]);
			}
		}, new Result()
		{
			@Override
			public void onResult(int code)
			{
				if (code == 200)
				{
					task.onSuccess(file[0]);
				}
				else
				{
					task.onFail();
				}
			}
		});
	}
}
