package com.elvator.cloud.bean.contact;

import java.util.Objects;

/**
 * A value of a contact (number, address, name) with its type in the contacts provider's form. Two
 * of the same kind with the same value are equal, whatever their type.
 */
abstract class ContactData
{
	protected String value;
	private String type;

	ContactData()
	{
	}

	ContactData(String value, String type)
	{
		this.value = value;
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && Objects.equals(value, ((ContactData) o).value);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(value);
	}

	@Override
	public String toString()
	{
		return value + "(" + type + ")";
	}
}
