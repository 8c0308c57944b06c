package com.elvator.support.ui;

import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One list screen of a CommonListActivity. fillListView gives its rows; a click on a row reaches
 * the row's own OnClickedEvent, onCmdItemClicked for a command row or onDataItemClicked for a data
 * row.
 */
public abstract class CommonListFragment
{
	public final CommonListActivity mActivity;
	final List<ListItem> items = new ArrayList<ListItem>();

	public CommonListFragment(CommonListActivity activity)
	{
		this.mActivity = activity;
	}

	public abstract void fillListView(List<ListItem> list);

	/**
	 * Spoken when the screen is entered over another one.
	 */
	public String getPromptText()
	{
		return "";
	}

	public String getHelpText()
	{
		return getPromptText();
	}

	/**
	 * A screen with the fling menu: a right fling calls onRightFling.
	 */
	public boolean isMenuAttached()
	{
		return false;
	}

	public void onRightFling()
	{
	}

	/**
	 * Leaving the screen asks for confirmation first.
	 */
	public boolean isBackConfirm()
	{
		return false;
	}

	public void onCmdItemClicked(CommandItem cmdItem)
	{
	}

	public void onDataItemClicked(ListItem item)
	{
	}

	/**
	 * Shows the rows again after their text changed.
	 */
	public void refreshModel()
	{
		mActivity.showRows(this);
	}

	/**
	 * Builds the rows anew with fillListView.
	 */
	public void refreshListView()
	{
		items.clear();
		fillListView(items);
		refreshModel();
	}

	void onItemClicked(ListItem item)
	{
		if (!item.isClickable())
		{
			return;
		}
		if (item instanceof CommandListItem && ((CommandListItem) item).clickedEvent != null)
		{
			((CommandListItem) item).clickedEvent.onClicked((CommandListItem) item);
		}
		else if (item instanceof CommandItem)
		{
			onCmdItemClicked((CommandItem) item);
		}
		else
		{
			onDataItemClicked(item);
		}
	}
}
