package com.elvator.support.net;

/**
 * Listener of a NetworkRequestDialog. handleResponse gets the body off the main thread; true leads
 * to onSuccess, false or a failed connection to onFail, both on the main thread. They return true
 * when they reported the outcome themselves.
 */
public class NetworkRequestDefaultListener
{
	public boolean handleResponse(String entity)
	{
		return true;
	}

	public boolean onFail()
	{
		return false;
	}

	public boolean onSuccess()
	{
		return false;
	}
}
