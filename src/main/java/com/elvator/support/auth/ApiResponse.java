package com.elvator.support.auth;

/**
 * The reply every server API gives: a code (200 for success) and a message for the user.
 */
public class ApiResponse
{
	protected int code;
	protected String result;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " [code=" + code + ", result=" + result + "]";
	}
}
