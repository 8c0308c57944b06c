/*
 * A plain data holder for a location: a numeric code and id, the name fields name, lname and
 * l2name, and lists of the DMAccount and School entries attached to it. The setters store the
 * given lists as they are and the getters return that same reference, so a change made through
 * either side is seen by the other.
 */
package com.elvator.cloud.bean;

import java.util.List;

public class Location
{
	private List<DMAccount> accounts;
	private int code;
	private int id;
	private String l2name;
	private String lname;
	private String name;
	private List<School> schools;

	public List<DMAccount> getAccounts()
	{
		return accounts;
	}

	public int getCode()
	{
		return code;
	}

	public int getId()
	{
		return id;
	}

	public String getL2name()
	{
		return l2name;
	}

	public String getLname()
	{
		return lname;
	}

	public String getName()
	{
		return name;
	}

	public List<School> getSchools()
	{
		return schools;
	}

	public void setAccounts(List<DMAccount> accounts)
	{
		this.accounts = accounts;
	}
	
	public void setCode(int code)
	{
		this.code = code;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setL2name(String l2name)
	{
		this.l2name = l2name;
	}
	
	public void setLname(String lname)
	{
		this.lname = lname;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setSchools(List<School> schools)
	{
		this.schools = schools;
	}
	
}
