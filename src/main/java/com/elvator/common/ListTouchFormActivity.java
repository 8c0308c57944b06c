package com.elvator.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch screen that walks down levels of one list (id android.R.id.list). mLevelList holds the
 * levels from the top one to the current one, mCurrentLevel counts them (1 at the top), and
 * mItemList holds the rows of the current level.
 */
public abstract class ListTouchFormActivity extends TouchFormActivity
{
	protected final List<ListItem> mItemList = new ArrayList<ListItem>();
	protected final List<ListLevel> mLevelList = new ArrayList<ListLevel>();
	protected int mCurrentLevel = 0;

	private ListView listView;
	private ListItemAdapter adapter;
	private int refreshing = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setId(android.R.id.list);
		adapter = new ListItemAdapter(this, mItemList);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (!isFinishing())
		{
			postOnCreate();
		}
	}

	/**
	 * Enters a level below the current one and runs its enter refresher. A level entered by a
	 * refresher that is running takes the place of the level being refreshed.
	 */
	protected void notifyNewLevelEnter(Activity activity, ListLevel level)
	{
		if (refreshing > 0)
		{
			mLevelList.set(mLevelList.size() - 1, level);
		}
		else
		{
			mLevelList.add(level);
		}
		mCurrentLevel = mLevelList.size();
		show(level, level.enterRefresher);
	}

	/**
	 * Leaves the current level and runs the back refresher of the level above it.
	 */
	protected void notifyBackToPreviousLevel(Activity activity)
	{
		mLevelList.remove(mLevelList.size() - 1);
		mCurrentLevel = mLevelList.size();
		ListLevel level = mLevelList.get(mCurrentLevel - 1);
		show(level, level.backRefresher);
	}

	private void show(ListLevel level, ListRefresher refresher)
	{
		listView.setOnItemClickListener(level.clickListener);
		listView.setOnItemSelectedListener(level.selectedListener);
		mContextHelpString = level.help;
		if (refresher != null)
		{
			refreshing++;
			try
			{
				refresher.refreshItemList();
			}
			finally
			{
				refreshing--;
			}
		}
	}

	/**
	 * Shows the rows of mItemList from the top and reports the level.
	 */
	protected void postOnCreate()
	{
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
		reportLevel(this, mCurrentLevel, mItemList.size());
	}

	protected void reportLevel(Activity activity, int level, int itemsInLevel)
	{
		promptAtSituation(listView.getFirstVisiblePosition(), level, itemsInLevel);
	}

	/**
	 * Speaks where the user is; by default the title of the current level and its row count.
	 */
	protected void promptAtSituation(int topItemIndex, int level, int itemsInLevel)
	{
		if (level > 0)
		{
			listReportTemplate(topItemIndex, level, itemsInLevel, mLevelList.get(level - 1).title, "项");
		}
	}

	protected void listReportTemplate(int topItemIndex, int level, int itemsInLevel, String title, String unit)
	{
		SpeechManager.getInstance().speak(title + ",共" + itemsInLevel + unit);
	}
}
