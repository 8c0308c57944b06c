/*
 * A phone number held in the inherited value field, so phones with the same number are equal
 * whatever their type.
 */
package com.elvator.cloud.bean.contact;

/**
 * A phone number of a contact.
 */
public class Phone extends ContactData
{
	public Phone()
	{
	}

	public Phone(String number, String type)
	{
		super(number, type);
	}

	public String getNumber()
	{
		return value;
	}

	public void setNumber(String number)
	{
		this.value = number;
	}
}
