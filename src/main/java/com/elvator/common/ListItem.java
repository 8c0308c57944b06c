package com.elvator.common;

/**
 * One row of a list screen. A row reads as its item text, then its description when it has one.
 */
public abstract class ListItem
{
	protected abstract String getItem();

	protected String getDescription()
	{
		return null;
	}

	public boolean isClickable()
	{
		return true;
	}

	/**
	 * The text the list shows and speaks for this row.
	 */
	public String getText()
	{
		String description = getDescription();
		return description == null || description.length() == 0 ? getItem() : getItem() + "," + description;
	}
}
