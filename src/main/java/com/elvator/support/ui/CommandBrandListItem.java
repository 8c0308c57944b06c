package com.elvator.support.ui;

/**
 * A command row that carries a name shown with its value, such as the login name of an account.
 */
public class CommandBrandListItem extends CommandListItem
{
	public CommandBrandListItem(int cmdStrId, String cmdName, String cmdDes)
	{
		super(cmdStrId, cmdName, cmdDes);
	}
}
