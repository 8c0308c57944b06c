/*
 * A plain holder for a last-login value stored as a long and a money count, with accessors and a
 * toString that prints both.
 */
package com.elvator.cloud.bean;

public class GameInfo
{
	private long lastLoginDate;
	private int money;
	
	public long getLastLoginDate()
	{
		return lastLoginDate;
	}

	public int getMoney()
	{
		return money;
	}

	public void setLastLoginDate(long lastLoginDate)
	{
		this.lastLoginDate = lastLoginDate;
	}

	public void setMoney(int money)
	{
		this.money = money;
	}

	@Override
	public String toString()
	{
		return "GameInfo [lastLoginDate=" + lastLoginDate + ", money=" + money + "]";
	}
	
}
