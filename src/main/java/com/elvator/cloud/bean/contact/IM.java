package com.elvator.cloud.bean.contact;

/**
 * An instant messaging address of a contact.
 */
public class IM extends ContactData
{
	public IM()
	{
	}

	public IM(String name, String type)
	{
		super(name, type);
	}

	public String getName()
	{
		return value;
	}

	public void setName(String name)
	{
		this.value = name;
	}
}
