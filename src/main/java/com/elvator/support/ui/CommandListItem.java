package com.elvator.support.ui;

import com.elvator.common.CommandItem;

/**
 * A command row. A row built with an OnClickedEvent handles its own click; the others reach
 * CommonListFragment.onCmdItemClicked.
 */
public class CommandListItem extends CommandItem
{
	public interface OnClickedEvent
	{
		void onClicked(CommandListItem item);
	}

	final OnClickedEvent clickedEvent;

	public CommandListItem(int cmdStrId, String cmdName)
	{
		this(cmdStrId, cmdName, null);
	}

	public CommandListItem(int cmdStrId, String cmdName, String cmdDes)
	{
		super(cmdStrId, cmdName, cmdDes);
		this.clickedEvent = null;
	}

	public CommandListItem(String cmdName, OnClickedEvent clickedEvent)
	{
		this(cmdName, null, clickedEvent);
	}

	public CommandListItem(String cmdName, String cmdDes, OnClickedEvent clickedEvent)
	{
		super(0, cmdName, cmdDes);
		this.clickedEvent = clickedEvent;
	}
}
