package com.elvator.common;

/**
 * A command row. cmdStrId names the command (usually its string resource id), cmdDes is the text
 * shown after the command name and may be changed by the screen that owns the row.
 */
public class CommandItem extends ListItem
{
	public int cmdStrId;
	public String cmdName;
	public String cmdDes;

	public CommandItem(int cmdStrId, String cmdName, String cmdDes)
	{
		this.cmdStrId = cmdStrId;
		this.cmdName = cmdName;
		this.cmdDes = cmdDes;
	}

	@Override
	protected String getItem()
	{
		return cmdName;
	}

	@Override
	protected String getDescription()
	{
		return cmdDes;
	}
}
