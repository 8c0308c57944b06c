package com.elvator.cloud.bean.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as backed up: its raw contact id and lookup key on the device, display name and data.
 */
public class Contact
{
	private String id;
	private String lookup;
	private String displayName;
	private List<Phone> phone;
	private List<Email> email;
	private List<IM> imAddresses;
	private Organization organization;
	private List<Address> addresses;

	/**
	 * Takes over what the other contact has and this one lacks: numbers, addresses and names not
	 * yet here, and the organization when this one has none.
	 */
	public void merge(Contact other)
	{
		phone = mergeList(phone, other.phone);
		email = mergeList(email, other.email);
		imAddresses = mergeList(imAddresses, other.imAddresses);
		addresses = mergeList(addresses, other.addresses);
		if (organization == null)
		{
			organization = other.organization;
		}
	}

	static <T> List<T> mergeList(List<T> mine, List<T> theirs)
	{
		if (theirs == null)
		{
			return mine;
		}
		List<T> merged = mine == null ? new ArrayList<T>() : mine;
		for (T t : theirs)
		{
			if (!merged.contains(t))
			{
				merged.add(t);
			}
		}
		return merged;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getLookup()
	{
		return lookup;
	}

	public void setLookup(String lookup)
	{
		this.lookup = lookup;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public List<Phone> getPhone()
	{
		return phone;
	}

	public void setPhone(List<Phone> phone)
	{
		this.phone = phone;
	}

	public List<Email> getEmail()
	{
		return email;
	}

	public void setEmail(List<Email> email)
	{
		this.email = email;
	}

	public List<IM> getImAddresses()
	{
		return imAddresses;
	}

	public void setImAddresses(List<IM> imAddresses)
	{
		this.imAddresses = imAddresses;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}

	public List<Address> getAddresses()
	{
		return addresses;
	}

	public void setAddresses(List<Address> addresses)
	{
		this.addresses = addresses;
	}

	@Override
	public String toString()
	{
		return "Contact [id=" + id + ", displayName=" + displayName + ", phone=" + phone + ", email=" + email + "]";
	}
}
