package com.elvator.cloud.enumerate;

/**
 * The gender of an account; SECRET when the user keeps it to themselves.
 */
public enum Gender
{
	SECRET("保密"),
	MALE("男"),
	FEMALE("女");

	private final String name;

	Gender(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
