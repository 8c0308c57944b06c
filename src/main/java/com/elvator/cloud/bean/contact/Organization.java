/*
 * A contact's company and title. Unlike the ContactData kinds, it carries no type and keeps
 * Object's identity equality. Contact.merge copies it only when the contact has none.
 */
package com.elvator.cloud.bean.contact;

/**
 * The company of a contact and the contact's title there.
 */
public class Organization
{
	private String organization;
	private String title;

	public Organization()
	{
	}

	public Organization(String organization, String title)
	{
		this.organization = organization;
		this.title = title;
	}

	public String getOrganization()
	{
		return organization;
	}

	public void setOrganization(String organization)
	{
		this.organization = organization;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
