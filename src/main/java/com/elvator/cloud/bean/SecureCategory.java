/*
 * A category with an id and name that groups a list of SecureLog entries; the accessors store and
 * return that list by reference.
 */
package com.elvator.cloud.bean;

import java.util.List;

public class SecureCategory
{
	private int id;
	private String name;
	private List<SecureLog> secures;

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
	
	public List<SecureLog> getSecures()
	{
		return secures;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSecures(List<SecureLog> secures)
	{
		this.secures = secures;
	}

}
