package com.elvator.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shows a progress prompt while work runs off the main thread, then hands the result back on the
 * main thread. The request dialogs build on it.
 */
public class AsyncTaskDialog extends Dialog
{
	interface Result
	{
		void onResult(int code);
	}

	final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected final Activity activity;
	protected final String prompt;
	final TextView promptView;
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public AsyncTaskDialog(Activity activity, String title, String prompt)
	{
		super(activity);
		this.activity = activity;
		this.prompt = prompt;
		setTitle(title);
		promptView = new TextView(activity);
		promptView.setId(android.R.id.message);
		promptView.setText(prompt);
		setContentView(promptView);
	}

	public static void open(Activity activity, String title, String resultString, DefaultAsyncTask task)
	{
		new AsyncTaskDialog(activity, title, "").open(resultString, task);
	}

	/**
	 * Runs the task. When the task does not report its outcome, resultString is spoken with
	 * "成功" or "失败" after it.
	 */
	public void open(final String resultString, final DefaultAsyncTask task)
	{
		run(new Callable<Integer>()
		{
			@Override
			public Integer call()
			{
				return task.doInBackground(AsyncTaskDialog.this);
			}
		}, new Result()
		{
			@Override
			public void onResult(int code)
			{
				boolean reported = code == 200 ? task.onSuccess() : task.onFail(code);
				if (!reported && !Fusion.isEmpty(resultString))
				{
					Fusion.syncForceTTS(resultString + (code == 200 ? "成功" : "失败"));
				}
			}
		});
	}

	/**
	 * Shows the dialog, runs work on its own thread (an exception counts as
	 * result -1), then dismisses the dialog and hands the result over on the main thread.
	 */
	void run(final Callable<Integer> work, final Result result)
	{
		if (!activity.isFinishing())
		{
			show();
		}
		new Thread()
		{
			@Override
			public void run()
			{
				int code;
				try
				{
					Integer r = work.call();
					code = r == null ? -1 : r;
				}
				catch (Exception e)
				{
					Log.e("request failed: " + e);
					code = -1;
				}
				final int done = code;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (isShowing())
						{
							dismiss();
						}
						result.onResult(done);
					}
				});
			}
		}.start();
	}

	@Override
	public void show()
	{
		super.show();
		Fusion.syncTTS(prompt);
	}

	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	/**
	 * A POST to url carrying the headers; their values are URL-encoded (UTF-8) so that any text
	 * travels in a header.
	 */
	protected HttpRequest post(String url) throws UnsupportedEncodingException
	{
		HttpRequest request = HttpRequest.post(url).connectTimeout(10000).readTimeout(30000);
		for (Map.Entry<String, String> header : headers.entrySet())
		{
			if (header.getValue() != null)
			{
				request.header(header.getKey(), URLEncoder.encode(header.getValue(), "UTF-8"));
			}
		}
		return request;
	}

	/**
	 * The body of a successful POST to url, sending file (if not null) as the request body, or null
	 * when the request fails.
	 */
	public String send(String url, File file)
	{
		try
		{
			HttpRequest request = post(url);
			if (file != null)
			{
				request.send(file);
			}
			return request.ok() ? request.body(HttpRequest.CHARSET_UTF8) : null;
		}
		catch (Exception e)
		{
			Log.e("request failed: " + e);
			return null;
		}
	}

	/**
	 * Changes the prompt the dialog shows; may be called from any thread.
	 */
	public void setContent(final String content)
	{
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				promptView.setText(content);
			}
		});
	}
}
