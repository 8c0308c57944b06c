/*
 * A contact's postal address, kept in the inherited value field, so addresses with the same text
 * are equal.
 */
package com.elvator.cloud.bean.contact;

/**
 * A postal address of a contact.
 */
public class Address extends ContactData
{
	public Address()
	{
	}

	public Address(String address, String type)
	{
		super(address, type);
	}

	public String getAddress()
	{
		return value;
	}

	public void setAddress(String address)
	{
		this.value = address;
	}
}
