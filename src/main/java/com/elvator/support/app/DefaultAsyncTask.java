package com.elvator.support.app;

/**
 * Work for an AsyncTaskDialog. doInBackground runs off the main thread; a result of 200 leads to
 * onSuccess, any other to onFail, both on the main thread. They return true when they reported the
 * outcome themselves.
 */
public abstract class DefaultAsyncTask
{
	public abstract Integer doInBackground(AsyncTaskDialog dialog);

	public boolean onFail(int result)
	{
		return false;
	}

	public boolean onSuccess()
	{
		return false;
	}
}
