/*
 * An e-mail address stored in the inherited value field, so equality and hashing follow that value
 * only.
 */
package com.elvator.cloud.bean.contact;

/**
 * An e-mail address of a contact.
 */
public class Email extends ContactData
{
	public Email()
	{
	}

	public Email(String address, String type)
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
