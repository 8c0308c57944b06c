package com.elvator.cloud.bean;

/**
 * What a diamond entry was for, such as a nickname change.
 */
public class ConsumeCategory
{
	private int id;
	private String name;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
