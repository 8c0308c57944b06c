// Stand-in for the reverse geocoder's reply.
package com.baidu.api;

/**
 * Stand-in for the reverse geocoder's reply: a status (0 for success) and a result with the
 * formatted address.
 */
public class MapInfo
{
	public static class Result
	{
		private String formatted_address;

		public String getFormatted_address()
		{
			return formatted_address;
		}

		public void setFormatted_address(String formatted_address)
		{
			this.formatted_address = formatted_address;
		}
	}

	private int status;
	private Result result;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public Result getResult()
	{
		return result;
	}

	public void setResult(Result result)
	{
		this.result = result;
	}
}
