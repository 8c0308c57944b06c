package com.elvator.common;

import android.widget.AdapterView;

/**
 * One level of a ListTouchFormActivity: how its rows react, the refresher run when the level is
 * entered and the one run when the user comes back to it, and its title and help text.
 */
public class ListLevel
{
	final AdapterView.OnItemSelectedListener selectedListener;
	final AdapterView.OnItemClickListener clickListener;
	final ListRefresher enterRefresher;
	final ListRefresher backRefresher;
	String title = "";
	String help = "";

	public ListLevel(AdapterView.OnItemSelectedListener selectedListener, AdapterView.OnItemClickListener clickListener,
			ListRefresher enterRefresher, ListRefresher backRefresher)
	{
		this.selectedListener = selectedListener;
		this.clickListener = clickListener;
		this.enterRefresher = enterRefresher;
		this.backRefresher = backRefresher;
	}

	public void setStrings(String title, String help)
	{
		this.title = title;
		this.help = help;
	}
}
